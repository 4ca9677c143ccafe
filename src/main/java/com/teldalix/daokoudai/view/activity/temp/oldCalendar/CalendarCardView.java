/*
 * Draws one month of repayment plans as a 6-by-7 grid and reports taps on its days. loadMonth
 * posts a request for the month's plans. On a successful reply it stores the records, calls
 * buildMonth to fill the weeks array with typed DayCell objects, then selects the cell at
 * todayColumn/todayRow. onSizeChanged sets the square cell size that onDraw, DayCell.draw and
 * onTouchEvent all use to map between pixels and grid positions. Today's repayment status passes
 * from buildMonth to drawing through the shared repayStatus field, and an optional
 * CalendarDataListener is told when a month is built and when a day is picked.
 */
package com.teldalix.daokoudai.view.activity.temp.oldCalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.model.bean.account.BackPayPlan;
import com.teldalix.daokoudai.model.bean.account.BackPayPlanList;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarCardView extends View {


  //Required data
  private int repayStatus = -1;

  /**
   * Plans from the last successful reply, null until the first one; buildMonth matches them to
   * days, and both listener callbacks receive this list.
   */
  public List<BackPayPlan> repayRecords;
  /**
   * Grid position of today's cell, written by buildMonth only when the shown month is the current
   * one and kept otherwise; both start at 0, the top-left cell.
   */
  private int todayColumn;
  private int todayRow;


  /**
   * Paging values sent in every request, so one page of up to 1000 plans is asked for per month.
   */
  private int pageNum = 1;
  private int pageSize = 1000;
  /**
   * Built once per instance from the API base URL and the app's channel value.
   */
  private String requestUrl = Urls.API_V2_BASE + PackageUtils.getChannel(AppRoot.getAppContext()) + "/getRepayPlanList";

  /**
   * Reused for every request: buildRequestParams clears it and stores the whole JSON body under
   * the single key params.
   */
  final Map<String, String> requestParams = new HashMap<>();
  private JSONObject requestBody;

  /**
   * Side of each square cell in pixels, set in onSizeChanged and used both for drawing and for
   * mapping taps to cells.
   */
  private int cellSize;
  private Paint strokePaint;
  private Paint textPaint, fillPaint;
  private CalendarDataListener listener;

  private boolean initialized;
  private int viewWidth;
  private int viewHeight;

  /**
   * A copy of the last tapped cell; selectCell uses its row and column to flag the real cell in
   * weeks.
   */
  private DayCell selectedCell;
  /**
   * Per-cell flag inside buildMonth: reset to false for each day of the month and true only while
   * today's cell is being classified.
   */
  private boolean hasToday;

  /**
   * Static, so every instance shares one displayed month; init resets it to today and loadMonth
   * moves it before requesting.
   */
  private static CalendarDate displayDate;
  /**
   * Six rows of seven cells, null until buildMonth runs; onDraw skips null rows.
   */
  private WeekRow[] weeks = new WeekRow[6];

  /**
   * Where the current touch started; the tap test on ACTION_UP measures from this point.
   */
  private float downX;
  private float downY;
  /**
   * System drag threshold; a finger that moves this far or more on either axis between down and up
   * is not treated as a tap.
   */
  private int touchSlop;

  public CalendarCardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    for (int i = 0; i < 6; i++) {
      if (weeks[i] != null) {
        weeks[i].drawCells(canvas);
      }
    }
  }


  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    viewHeight = h;
    // Cells stay square by taking the smaller of a sixth of the height and a seventh of the width,
    // e.g. 700x480 gives min(80, 100) = 80.
    cellSize = Math.min(viewHeight / 6, viewWidth / 7);

    if (!initialized) {
      initialized = true;
    }
    // Text is a third of a cell with integer division, so an 80-pixel cell gets size 26.
    textPaint.setTextSize(cellSize / 3);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = event.getX();
        downY = event.getY();
        break;

      case MotionEvent.ACTION_UP:
        float upX = event.getX() - downX;
        float upY = event.getY() - downY;
        // The cell comes from the down point, e.g. with cellSize 80 a tap at (250, 130) maps to
        // column 3, row 1.
        if (Math.abs(upX) < touchSlop && Math.abs(upY) < touchSlop) {
          selectCell((int) (downX / cellSize), (int) (downY / cellSize));
        }
        break;
    }
    // Consuming every event is what keeps ACTION_UP arriving after ACTION_DOWN.
    return true;
  }

  private void selectCell(int c, int r) {
    // Taps right of or below the grid give indexes past the arrays and are ignored.
    if (c >= 7 || r >= 6) {
      return;
    }
    if (weeks[r] != null) {
      // The copy is flagged selected but never drawn; only its row and column are used below.
      selectedCell =
          new DayCell(weeks[r].cells[c].date, weeks[r].cells[c].type, weeks[r].cells[c].column, weeks[r].cells[c].row);
      selectedCell.setSelected(true);
      CalendarDate tempDate = weeks[r].cells[c].date;
      // Records the tapped column on the cell's own date object, which the listener then receives.
      tempDate.column = c;
      if (listener != null) {
        listener.onDaySelected(tempDate, repayRecords);
      }
    }
    if (selectedCell != null) {
      // Flags the real grid cell; DayCell.draw outlines it only if it is also marked.
      weeks[selectedCell.row].cells[selectedCell.column].setSelected(true);
    }
    invalidate();
  }

  private void init(Context context) {
    // Paints are created once here and recoloured per cell while drawing.
    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(getResources().getColor(R.color.color_cd141c));

    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setAntiAlias(true);
    strokePaint.setStrokeWidth(3f);
    strokePaint.setColor(getResources().getColor(R.color.cl_979797));

    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    // Starts on today's month; autoLoad has already been set to false by its field initializer, so
    // nothing is requested until loadMonth is called.
    displayDate = new CalendarDate();
    if (autoLoad) {
      loadMonth(CalendarUtils.getCurrentMonth(), CalendarUtils.getCurrentYear());
    }
  }

  public CalendarCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  boolean autoLoad = false;

  /**
   * Rebuilds all 42 cells for displayDate from the month lengths, the first weekday and
   * repayRecords, then notifies the listener and requests a redraw.
   */
  private void buildMonth() {

    int today = CalendarUtils.getTodayDay();
    int lastMonthDays = CalendarUtils.getDaysInMonth(displayDate.year, displayDate.month - 1);
    int currentMonthDays = CalendarUtils.getDaysInMonth(displayDate.year, displayDate.month);
    // Sunday-based column of the 1st; 3 means the month's days start at position 3.
    int firstDayWeekday = CalendarUtils.getFirstWeekday(displayDate.year, displayDate.month);
    int day = 0;
    boolean isCurrentMonth = CalendarUtils.isCurrentMonth(displayDate);

    for (int r = 0; r < 6; r++) {

      weeks[r] = new WeekRow(r);

      for (int c = 0; c < 7; c++) {
        // Cells are numbered row by row, 0 to 41; with the 1st at position 3 in a 30-day month,
        // positions 3 to 32 are this month, 0 to 2 the previous month and 33 to 41 the next.
        int position = r * 7 + c;
        if (position >= firstDayWeekday && position < firstDayWeekday + currentMonthDays) {
          day++;
          weeks[r].cells[c] = new DayCell(
              CalendarDate.withDay(displayDate, day),
              DayType.CURRENT_MONTH_DAY, c, r);

          hasToday = false;

          if (isCurrentMonth && day == today) {

            //今天
            hasToday = true;

            CalendarDate tempDate = CalendarDate.withDay(displayDate, day);
            weeks[r].cells[c] = new DayCell(
                tempDate,
                DayType.TODAY, c, r);
            todayRow = r;
            todayColumn = c;
          }

          // Later days of the current month are typed after the today check and replace
          // CURRENT_MONTH_DAY; earlier days keep it.
          if (isCurrentMonth && day > today) {
            //当前月还未到的天

            weeks[r].cells[c] = new DayCell(
                CalendarDate.withDay(displayDate, day),
                DayType.UNREACH_DAY, c, r);

          }

          //这个地方先更新现在的月，然后再获取上个月、下个月的数据,扩展默认背景由自己控制
          if (repayRecords != null) {
            // Records are matched by day-of-month only, and a later matching record overwrites an
            // earlier one on the same cell; a real return day other than -1 counts as paid.
            for (int i = 0; i < repayRecords.size(); i++) {

              int realRepayDate = repayRecords.get(i).getRealReturnDay();
              int recomRepayDate = repayRecords.get(i).getReturnDay();

              if (realRepayDate != -1) {//已还款
                if (realRepayDate == day) {
                  // Today's cell becomes PERFICIAL instead, and repayStatus tells DayCell.draw
                  // which colour to use, 1 meaning paid.
                  if (!hasToday) {
                    weeks[r].cells[c] = new DayCell(
                        CalendarDate.withDay(displayDate, day),
                        DayType.FINISH_REPAY, c, r);
                  } else {
                    //如果存在当天日期已完全还款
                    repayStatus = 1;
                    //已完全还款当日默认背景
                    weeks[r].cells[c] = new DayCell(
                        CalendarDate.withDay(displayDate, day),
                        DayType.PERFICIAL, c, r);
                  }
                  // Marked cells are the ones that get an outline when selected.
                  weeks[r].cells[c].setMarked(true);
                }

              } else {//未还款

                if (recomRepayDate == day) {
                  if (!hasToday) {
                    weeks[r].cells[c] = new DayCell(CalendarDate.withDay(displayDate, day), DayType.WILL_REPAY, c, r);
                  } else {
                    // 0 means not fully repaid; repayStatus is one field for the whole view, so
                    // the last record matching today sets it.
                    repayStatus = 0;
                    //未完全还款当日默认背景
                    weeks[r].cells[c] = new DayCell(
                        CalendarDate.withDay(displayDate, day),
                        DayType.PERFICIAL, c, r);
                  }
                  weeks[r].cells[c].setMarked(true);
                }

              }
            }
          }
        } else if (position < firstDayWeekday) {//上个月
          // Previous-month days count back from its last day: with the 1st at position 3 and a
          // 31-day previous month, position 0 shows 31 - 2 = 29, and CalendarDate wraps month 0 to
          // December.
          weeks[r].cells[c] = new DayCell(
              new CalendarDate(displayDate.year, displayDate.month - 1, lastMonthDays - (firstDayWeekday - position - 1))
              , DayType.PAST_MONTH_DAY, c, r);
        } else if (position >= firstDayWeekday + currentMonthDays) {//下个月
          // Next-month days count up from 1: position 33 in the example above gives 33 - 3 - 30 +
          // 1 = 1.
          weeks[r].cells[c] = new DayCell(
              new CalendarDate(displayDate.year, displayDate.month + 1, position - firstDayWeekday - currentMonthDays + 1)
              , DayType.NEXT_MONTH_DAY, c, r);
        }
      }
    }

    // listener is optional here and in selectCell.
    if (listener != null) {
      listener.onMonthLoaded(displayDate, repayRecords);
    }

    invalidate();
  }

  enum DayType {
    TODAY,//今天

    CURRENT_MONTH_DAY,//这个月的天

    PAST_MONTH_DAY,//之前月的天

    NEXT_MONTH_DAY,//接下来月的天

    UNREACH_DAY,//还未到的天

    WILL_REPAY,//未完成还款

    FINISH_REPAY,//已完成还款

    PERFICIAL//当日还款状态
  }


  /**
   * Requests plans from the first instant of the given month up to the first instant of the next;
   * month is 1-based and comes before year.
   */
  public void loadMonth(int month, int year) {

    String startTime, endTime;

    startTime = year + "-" + formatTwoDigits(month) + "-01 00:00:00";
    // December rolls the end time into January of the following year.
    if (month == 12) {
      endTime = (year + 1) + "-" + 1 + "-01 00:00:00";
    } else {
      endTime = year + "-" + formatTwoDigits((month + 1)) + "-01 00:00:00";
    }


    // When no user is cached nothing is requested and displayDate is left unchanged.
    if (null != UserInfoCache.getInstance().getUser()) {

      // displayDate is moved before the reply arrives, so buildMonth lays out the requested month.
      displayDate = new CalendarDate(year, month, 1);
      buildRequestParams(startTime, endTime);

      RequestManager.addRequest(new ApiRequest(requestUrl, requestParams, new ApiErrorCallback() {
        @Override
        public void onResponse(String response) {
          // When success is false the records and grid stay as they were; JSON errors are only
          // printed.
          Object json = ApiRequest.parseJsonOrString(response);
          try {
            //判断是否请求成功
            if (((JSONObject) json).getBoolean("success")) {
              if (repayRecords != null) {
                repayRecords.clear();
              }
              repayRecords = BackPayPlanList.fromJson((JSONObject) json).getBackPayPlans();

              //塞好月份数据
              buildMonth();
              //确保当前日期保持被选中状态
              selectCell(todayColumn, todayRow);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }), CalendarCardView.class.getSimpleName());
    }
  }


  /**
   * Zero-pads month numbers for the request times: 5 gives "05", 12 gives "12".
   */
  public String formatTwoDigits(int number) {
    if (number < 10) {
      return "0" + number;
    } else {
      return number + "";
    }
  }

  private void buildRequestParams(String startTime, String endTime) {
    /*The place to get token and other requesting parms*/
    requestBody = new JSONObject();
    try {
      // Runs only after loadMonth has checked that a cached user exists.
      requestBody.put("token", UserInfoCache.getInstance().getUser().getToken());
      requestBody.put("startTime", startTime);
      requestBody.put("endTime", endTime);
      requestBody.put("page", pageNum);
      requestBody.put("size", pageSize);
      // Clearing first leaves exactly one entry, the serialized body, in the shared map.
      requestParams.clear();
      requestParams.put("params", requestBody.toString());

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  /**
   * One grid square: its date, how it is drawn, its grid position, and flags for selection and a
   * repayment mark.
   */
  class DayCell {
    public CalendarDate date;

    public DayType type;

    public int column, row;

    public boolean selected;

    public boolean marked;

    public DayCell(CalendarDate date, DayType type, int column, int row) {

      this.date = date;
      this.type = type;
      this.column = column;
      this.row = row;
    }

    public void setSelected(boolean selected) {
      this.selected = selected;
    }

    public boolean isMarked() {
      return marked;
    }

    public boolean isSelected() {
      return selected;
    }

    public void setMarked(boolean marked) {
      this.marked = marked;
    }

    /**
     * Draws the background for the cell type, then any selection outline, then the day number; the
     * fill and text paints are shared, so each case sets its colours before use.
     */
    public void draw(Canvas canvas) {
      // draw day item
      switch (type) {
        case TODAY:
          //今天的显示
          fillPaint.setColor(getResources().getColor(R.color.color_cd141c));
          // A bar over the bottom 15% of the cell, inset 5% on each side.
          canvas.drawRect(cellSize * (column + 0.05f), (float) (cellSize * (row + 0.85)), cellSize * (column + 0.95f),
              cellSize * (row + 1), fillPaint);
          break;

        case CURRENT_MONTH_DAY:
          //DayCell默认的日期数字显示
          textPaint.setColor(Color.BLACK);
          break;

        case PAST_MONTH_DAY:
        case NEXT_MONTH_DAY:
          //在显示当前月份的时形成的月前月后背景天（暂时保留，但是不对它们进行操作）
          textPaint.setColor(Color.GRAY);
          break;
        case UNREACH_DAY:
          //还没到的日期数字显示
          textPaint.setColor(Color.BLACK);
          break;
        case WILL_REPAY:
          //未还款
          textPaint.setColor(0xFFFFFFFF);
          fillPaint.setColor(getResources().getColor(R.color.color_ff744e));
          // A square inset 5% on the sides and top whose fill reaches the bottom edge of the cell.
          canvas.drawRect(cellSize * (column + 0.05f), cellSize * (row + 0.05f), cellSize * (column + 0.95f),
              cellSize * (row + 1), fillPaint);
          break;
        case FINISH_REPAY:
          //已还款
          textPaint.setColor(0xFFFFFFFF);
          fillPaint.setColor(getResources().getColor(R.color.color_5ca93d));
          canvas.drawRect(cellSize * (column + 0.05f), cellSize * (row + 0.05f), cellSize * (column + 0.95f),
              cellSize * (row + 0.95f), fillPaint);
          break;
        // The background follows repayStatus from buildMonth, and any value other than 0 or 1
        // draws none; the same bottom bar as TODAY is then drawn over it.
        case PERFICIAL:
          //当日还款
          if (repayStatus == 0) {
            //未完全还款
            textPaint.setColor(0xFFFFFFFF);
            fillPaint.setColor(getResources().getColor(R.color.color_ff744e));
            canvas.drawRect(cellSize * (column + 0.05f), cellSize * (row + 0.05f), cellSize * (column + 0.95f),
                cellSize * (row + 0.95f), fillPaint);

          } else if (repayStatus == 1) {
            //已完全还款
            textPaint.setColor(0xFFFFFFFF);
            fillPaint.setColor(getResources().getColor(R.color.color_5ca93d));
            canvas.drawRect(cellSize * (column + 0.05f), cellSize * (row + 0.05f), cellSize * (column + 0.95f),
                cellSize * (row + 0.95f), fillPaint);
          }
          //小红点
          fillPaint.setColor(getResources().getColor(R.color.color_cd141c));
          canvas.drawRect(cellSize * (column + 0.05f), (float) (cellSize * (row + 0.85)), cellSize * (column + 0.95f),
              cellSize * (row + 0.95f), fillPaint);

          break;
      }

      //这是被选中日期的显示，如果被选中日期恰好在当前月且在还款日的情况定制背景色
      if (weeks[row].cells[column].isSelected()) {

        // The outline is inset 15% on every side and drawn with strokePaint.
        if (weeks[row].cells[column].isMarked()) {
          //这是被选中日期的显示，如果被选中日期恰好在当前月且在还款日的情况定制背景色
          canvas.drawRect((float) (cellSize * (column + 0.15)), (float) (cellSize * (row + 0.15)),
              (float) (cellSize * (column + 0.85)), (float) (cellSize * (row + 0.85)), strokePaint);
        }
        // Clearing here limits the outline to one draw pass; selectCell sets the flag again before
        // its invalidate.
        weeks[row].cells[column].setSelected(false);

      }
      String content = date.day + "";
      // Centres the number horizontally by its measured width; the baseline sits at 70% of the
      // cell height, raised by half the width of the first digit.
      canvas.drawText(content, (float) ((column + 0.5) * cellSize - textPaint.measureText(content) / 2),
          (float) ((row + 0.7) * cellSize - textPaint.measureText(content, 0, 1) / 2), textPaint);
    }
  }

  /**
   * One row of seven cells; onDraw calls drawCells per row, which skips empty slots.
   */
  class WeekRow {
    public DayCell[] cells = new DayCell[7];

    WeekRow(int row) {
    }

    public void drawCells(Canvas canvas) {
      for (int i = 0; i < cells.length; i++) {
        if (cells[i] != null) {
          cells[i].draw(canvas);
        }
      }
    }
  }
}
