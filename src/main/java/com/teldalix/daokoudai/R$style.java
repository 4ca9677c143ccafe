/*
 * Maps style names to fixed int identifiers, one public static final field per name, with no
 * methods, no instance state and no required call order. Code elsewhere reads a field such as
 * AppTheme and passes the int wherever a style identifier is expected. Each field is a primitive
 * final initialised with a literal, so Java treats it as a compile-time constant and copies the
 * value into every class that reads it. A changed value here therefore reaches other classes only
 * once they are recompiled. The order of the fields follows their names and does not always match
 * the order of their values.
 */
package com.teldalix.daokoudai;

/**
 * The class is final, so it cannot be subclassed. No constructor is written, so Java supplies a
 * default public one, but an instance would hold nothing because every member is static. Callers
 * should refer to a field by its name and not by its position in the class, because several values
 * further down sit out of numeric order with their neighbours.
 */
public final class R$style {

    /**
     * This is the lowest value in the class. Its decimal form is 2131820544, worked out as 0x7f
     * times 2^24 (2130706432) plus 0x11 times 2^16 (1114112). Every constant here starts with
     * 0x7f11, below the 0x80 sign bit, so each one is a positive Java int and a log or debugger
     * prints a positive decimal number.
     */
    public static final int ActivityTheme = 0x7f110000;

    /**
     * From here the values mostly rise by one per field: 0x7f110001, 0x7f110002, 0x7f110003.
     * Subtracting ActivityTheme from a field gives that field's place in the list only while this
     * holds. The first break is at Dialog_FullScreen, where the result is 0xdb even though the
     * field is declared before DialogFullScreen at 0xd9.
     */
    public static final int ActivityThemeFullscreen = 0x7f110001;

    public static final int ActivityThemeNotitlebar = 0x7f110002;

    public static final int ActivityTranslucent = 0x7f110003;

    /**
     * The AlertDialog_AppCompat and AlertDialog_AppCompat_Light pair sit next to each other at
     * 0x7f110004 and 0x7f110005. A name and its _Light form often take adjacent values in this
     * class, but only the listed literals fix the numbers; nothing derives one value from another.
     */
    public static final int AlertDialog_AppCompat = 0x7f110004;

    public static final int AlertDialog_AppCompat_Light = 0x7f110005;

    public static final int Animation_AppCompat_Dialog = 0x7f110006;

    public static final int Animation_AppCompat_DropDownUp = 0x7f110007;

    public static final int Animation_AppCompat_Tooltip = 0x7f110008;

    /**
     * The underscore name comes first in both field order and value order here:
     * Animation_Design_BottomSheetDialog is 0x7f110009 and AnimationActivity is 0x7f11000a. The
     * Dialog group further down is different, because there the underscore name is declared first
     * but holds the larger value.
     */
    public static final int Animation_Design_BottomSheetDialog = 0x7f110009;

    public static final int AnimationActivity = 0x7f11000a;

    public static final int AppAlertDialogStyle = 0x7f11000b;

    public static final int AppAnimationStyle = 0x7f11000c;

    public static final int AppButtonStyle = 0x7f11000d;

    public static final int AppCardView = 0x7f11000e;

    /**
     * The three AppDialog values are 0x7f11000f, 0x7f110010 and 0x7f110011. The step from 0x0f to
     * 0x10 is a hex carry, so each one is one more than the last. Reading the low digits as
     * decimal (15 versus 10) would put them in the wrong order.
     */
    public static final int AppDialog_0dp = 0x7f11000f;

    public static final int AppDialog_20dp = 0x7f110010;

    public static final int AppDialog_40dp = 0x7f110011;

    public static final int AppEditTextStyle = 0x7f110012;

    public static final int AppTextViewStyle = 0x7f110013;

    public static final int AppTheme = 0x7f110014;

    public static final int ApplicationTheme = 0x7f110015;

    /**
     * The fields whose names start with Base_ take one unbroken run of values, from 0x7f110016
     * here to 0x7f1100d1 at Base_Widget_MaterialComponents_TextInputLayout. Within that run each
     * field is one greater than the field before it.
     */
    public static final int Base_AlertDialog_AppCompat = 0x7f110016;

    public static final int Base_AlertDialog_AppCompat_Light = 0x7f110017;

    public static final int Base_Animation_AppCompat_Dialog = 0x7f110018;

    public static final int Base_Animation_AppCompat_DropDownUp = 0x7f110019;

    public static final int Base_Animation_AppCompat_Tooltip = 0x7f11001a;

    public static final int Base_CardView = 0x7f11001b;

    public static final int Base_DialogWindowTitle_AppCompat = 0x7f11001c;

    public static final int Base_DialogWindowTitleBackground_AppCompat = 0x7f11001d;

    /**
     * The Base_TextAppearance_AppCompat names run from 0x7f11001e to 0x7f11004a. Their suffixes
     * (Body1, Display4, Widget_Switch and so on) are ordered as text, not by meaning. That is why
     * Display1 through Display4 take 0x23 to 0x26 while Headline comes later at 0x27.
     */
    public static final int Base_TextAppearance_AppCompat = 0x7f11001e;

    public static final int Base_TextAppearance_AppCompat_Body1 = 0x7f11001f;

    public static final int Base_TextAppearance_AppCompat_Body2 = 0x7f110020;

    public static final int Base_TextAppearance_AppCompat_Button = 0x7f110021;

    public static final int Base_TextAppearance_AppCompat_Caption = 0x7f110022;

    public static final int Base_TextAppearance_AppCompat_Display1 = 0x7f110023;

    public static final int Base_TextAppearance_AppCompat_Display2 = 0x7f110024;

    public static final int Base_TextAppearance_AppCompat_Display3 = 0x7f110025;

    public static final int Base_TextAppearance_AppCompat_Display4 = 0x7f110026;

    public static final int Base_TextAppearance_AppCompat_Headline = 0x7f110027;

    public static final int Base_TextAppearance_AppCompat_Inverse = 0x7f110028;

    public static final int Base_TextAppearance_AppCompat_Large = 0x7f110029;

    public static final int Base_TextAppearance_AppCompat_Large_Inverse = 0x7f11002a;

    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f11002b;

    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f11002c;

    public static final int Base_TextAppearance_AppCompat_Medium = 0x7f11002d;

    public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 0x7f11002e;

    public static final int Base_TextAppearance_AppCompat_Menu = 0x7f11002f;

    public static final int Base_TextAppearance_AppCompat_SearchResult = 0x7f110030;

    public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f110031;

    public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 0x7f110032;

    public static final int Base_TextAppearance_AppCompat_Small = 0x7f110033;

    public static final int Base_TextAppearance_AppCompat_Small_Inverse = 0x7f110034;

    public static final int Base_TextAppearance_AppCompat_Subhead = 0x7f110035;

    public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 0x7f110036;

    public static final int Base_TextAppearance_AppCompat_Title = 0x7f110037;

    public static final int Base_TextAppearance_AppCompat_Title_Inverse = 0x7f110038;

    public static final int Base_TextAppearance_AppCompat_Tooltip = 0x7f110039;

    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f11003a;

    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f11003b;

    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f11003c;

    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f11003d;

    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f11003e;

    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f11003f;

    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f110040;

    public static final int Base_TextAppearance_AppCompat_Widget_Button = 0x7f110041;

    public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 0x7f110042;

    public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 0x7f110043;

    public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 0x7f110044;

    public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 0x7f110045;

    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 0x7f110046;

    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f110047;

    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f110048;

    public static final int Base_TextAppearance_AppCompat_Widget_Switch = 0x7f110049;

    public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f11004a;

    public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f11004b;

    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f11004c;

    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f11004d;

    /**
     * The Base_Theme_AppCompat variants start at 0x7f11004e and end with
     * Base_Theme_AppCompat_Light_DialogWhenLarge at 0x7f11005b. The plain and Light forms of each
     * dialog variant differ by seven. For example, Base_Theme_AppCompat_Dialog is 0x50 and
     * Base_Theme_AppCompat_Light_Dialog is 0x57.
     */
    public static final int Base_Theme_AppCompat = 0x7f11004e;

    public static final int Base_Theme_AppCompat_CompactMenu = 0x7f11004f;

    public static final int Base_Theme_AppCompat_Dialog = 0x7f110050;

    public static final int Base_Theme_AppCompat_Dialog_Alert = 0x7f110051;

    public static final int Base_Theme_AppCompat_Dialog_FixedSize = 0x7f110052;

    public static final int Base_Theme_AppCompat_Dialog_MinWidth = 0x7f110053;

    public static final int Base_Theme_AppCompat_DialogWhenLarge = 0x7f110054;

    public static final int Base_Theme_AppCompat_Light = 0x7f110055;

    public static final int Base_Theme_AppCompat_Light_DarkActionBar = 0x7f110056;

    public static final int Base_Theme_AppCompat_Light_Dialog = 0x7f110057;

    public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 0x7f110058;

    public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 0x7f110059;

    public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 0x7f11005a;

    public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 0x7f11005b;

    /**
     * The Base_Theme_MaterialComponents names follow straight on from the AppCompat group. The
     * value 0x7f11005c is one past 0x7f11005b, so the Base_ run has no gap here.
     */
    public static final int Base_Theme_MaterialComponents = 0x7f11005c;

    public static final int Base_Theme_MaterialComponents_Bridge = 0x7f11005d;

    public static final int Base_Theme_MaterialComponents_CompactMenu = 0x7f11005e;

    public static final int Base_Theme_MaterialComponents_Dialog = 0x7f11005f;

    public static final int Base_Theme_MaterialComponents_Dialog_Alert = 0x7f110060;

    public static final int Base_Theme_MaterialComponents_Dialog_FixedSize = 0x7f110061;

    public static final int Base_Theme_MaterialComponents_Dialog_MinWidth = 0x7f110062;

    public static final int Base_Theme_MaterialComponents_DialogWhenLarge = 0x7f110063;

    public static final int Base_Theme_MaterialComponents_Light = 0x7f110064;

    public static final int Base_Theme_MaterialComponents_Light_Bridge = 0x7f110065;

    public static final int Base_Theme_MaterialComponents_Light_DarkActionBar = 0x7f110066;

    public static final int Base_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 0x7f110067;

    public static final int Base_Theme_MaterialComponents_Light_Dialog = 0x7f110068;

    public static final int Base_Theme_MaterialComponents_Light_Dialog_Alert = 0x7f110069;

    public static final int Base_Theme_MaterialComponents_Light_Dialog_FixedSize = 0x7f11006a;

    public static final int Base_Theme_MaterialComponents_Light_Dialog_MinWidth = 0x7f11006b;

    public static final int Base_Theme_MaterialComponents_Light_DialogWhenLarge = 0x7f11006c;

    public static final int Base_ThemeOverlay_AppCompat = 0x7f11006d;

    public static final int Base_ThemeOverlay_AppCompat_ActionBar = 0x7f11006e;

    public static final int Base_ThemeOverlay_AppCompat_Dark = 0x7f11006f;

    public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f110070;

    public static final int Base_ThemeOverlay_AppCompat_Dialog = 0x7f110071;

    public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 0x7f110072;

    public static final int Base_ThemeOverlay_AppCompat_Light = 0x7f110073;

    public static final int Base_ThemeOverlay_MaterialComponents_Dialog = 0x7f110074;

    public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert = 0x7f110075;

    /**
     * The Base_V names carry a number, and the fields are ordered by comparing that number as
     * text, one character at a time. V14, V21, V22, V23, V26 and V28 all come before V7, because
     * the character 2 sorts before 7. So Base_V28_Theme_AppCompat_Light is 0x7f11008c and
     * Base_V7_Theme_AppCompat is 0x7f11008d.
     */
    public static final int Base_V14_Theme_MaterialComponents = 0x7f110076;

    public static final int Base_V14_Theme_MaterialComponents_Bridge = 0x7f110077;

    public static final int Base_V14_Theme_MaterialComponents_Dialog = 0x7f110078;

    public static final int Base_V14_Theme_MaterialComponents_Light = 0x7f110079;

    public static final int Base_V14_Theme_MaterialComponents_Light_Bridge = 0x7f11007a;

    public static final int Base_V14_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 0x7f11007b;

    public static final int Base_V14_Theme_MaterialComponents_Light_Dialog = 0x7f11007c;

    public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog = 0x7f11007d;

    public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog_Alert = 0x7f11007e;

    public static final int Base_V21_Theme_AppCompat = 0x7f11007f;

    public static final int Base_V21_Theme_AppCompat_Dialog = 0x7f110080;

    public static final int Base_V21_Theme_AppCompat_Light = 0x7f110081;

    public static final int Base_V21_Theme_AppCompat_Light_Dialog = 0x7f110082;

    public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 0x7f110083;

    public static final int Base_V22_Theme_AppCompat = 0x7f110084;

    public static final int Base_V22_Theme_AppCompat_Light = 0x7f110085;

    public static final int Base_V23_Theme_AppCompat = 0x7f110086;

    public static final int Base_V23_Theme_AppCompat_Light = 0x7f110087;

    public static final int Base_V26_Theme_AppCompat = 0x7f110088;

    public static final int Base_V26_Theme_AppCompat_Light = 0x7f110089;

    /**
     * Base_V26_Widget_AppCompat_Toolbar sits between two V26 and V28 theme names because its
     * prefix is Base_V26. It takes 0x7f11008a, inside the numbered run, and not a place near the
     * other Base_Widget names, which start at 0x7f110095.
     */
    public static final int Base_V26_Widget_AppCompat_Toolbar = 0x7f11008a;

    public static final int Base_V28_Theme_AppCompat = 0x7f11008b;

    public static final int Base_V28_Theme_AppCompat_Light = 0x7f11008c;

    /**
     * The V7 group runs from 0x7f11008d to 0x7f110094. It ends with
     * Base_V7_Widget_AppCompat_Toolbar, and the next field, Base_Widget_AppCompat_ActionBar,
     * continues at 0x95.
     */
    public static final int Base_V7_Theme_AppCompat = 0x7f11008d;

    public static final int Base_V7_Theme_AppCompat_Dialog = 0x7f11008e;

    public static final int Base_V7_Theme_AppCompat_Light = 0x7f11008f;

    public static final int Base_V7_Theme_AppCompat_Light_Dialog = 0x7f110090;

    public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 0x7f110091;

    public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 0x7f110092;

    public static final int Base_V7_Widget_AppCompat_EditText = 0x7f110093;

    public static final int Base_V7_Widget_AppCompat_Toolbar = 0x7f110094;

    /**
     * The Base_Widget_AppCompat fields run from 0x7f110095 to
     * Base_Widget_AppCompat_Toolbar_Button_Navigation at 0x7f1100cd. Light variants such as
     * Base_Widget_AppCompat_Light_ActionBar (0xb0) sit where the letter L falls in the name order,
     * not next to the plain ActionBar field (0x95).
     */
    public static final int Base_Widget_AppCompat_ActionBar = 0x7f110095;

    public static final int Base_Widget_AppCompat_ActionBar_Solid = 0x7f110096;

    public static final int Base_Widget_AppCompat_ActionBar_TabBar = 0x7f110097;

    public static final int Base_Widget_AppCompat_ActionBar_TabText = 0x7f110098;

    public static final int Base_Widget_AppCompat_ActionBar_TabView = 0x7f110099;

    public static final int Base_Widget_AppCompat_ActionButton = 0x7f11009a;

    public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 0x7f11009b;

    public static final int Base_Widget_AppCompat_ActionButton_Overflow = 0x7f11009c;

    public static final int Base_Widget_AppCompat_ActionMode = 0x7f11009d;

    public static final int Base_Widget_AppCompat_ActivityChooserView = 0x7f11009e;

    public static final int Base_Widget_AppCompat_AutoCompleteTextView = 0x7f11009f;

    public static final int Base_Widget_AppCompat_Button = 0x7f1100a0;

    public static final int Base_Widget_AppCompat_Button_Borderless = 0x7f1100a1;

    public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 0x7f1100a2;

    public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7f1100a3;

    public static final int Base_Widget_AppCompat_Button_Colored = 0x7f1100a4;

    public static final int Base_Widget_AppCompat_Button_Small = 0x7f1100a5;

    public static final int Base_Widget_AppCompat_ButtonBar = 0x7f1100a6;

    public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 0x7f1100a7;

    public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 0x7f1100a8;

    public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 0x7f1100a9;

    public static final int Base_Widget_AppCompat_CompoundButton_Switch = 0x7f1100aa;

    public static final int Base_Widget_AppCompat_DrawerArrowToggle = 0x7f1100ab;

    public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 0x7f1100ac;

    public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 0x7f1100ad;

    public static final int Base_Widget_AppCompat_EditText = 0x7f1100ae;

    public static final int Base_Widget_AppCompat_ImageButton = 0x7f1100af;

    public static final int Base_Widget_AppCompat_Light_ActionBar = 0x7f1100b0;

    public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 0x7f1100b1;

    public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 0x7f1100b2;

    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 0x7f1100b3;

    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f1100b4;

    public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 0x7f1100b5;

    public static final int Base_Widget_AppCompat_Light_PopupMenu = 0x7f1100b6;

    public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f1100b7;

    public static final int Base_Widget_AppCompat_ListMenuView = 0x7f1100b8;

    public static final int Base_Widget_AppCompat_ListPopupWindow = 0x7f1100b9;

    public static final int Base_Widget_AppCompat_ListView = 0x7f1100ba;

    public static final int Base_Widget_AppCompat_ListView_DropDown = 0x7f1100bb;

    public static final int Base_Widget_AppCompat_ListView_Menu = 0x7f1100bc;

    public static final int Base_Widget_AppCompat_PopupMenu = 0x7f1100bd;

    public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 0x7f1100be;

    public static final int Base_Widget_AppCompat_PopupWindow = 0x7f1100bf;

    public static final int Base_Widget_AppCompat_ProgressBar = 0x7f1100c0;

    public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 0x7f1100c1;

    public static final int Base_Widget_AppCompat_RatingBar = 0x7f1100c2;

    public static final int Base_Widget_AppCompat_RatingBar_Indicator = 0x7f1100c3;

    public static final int Base_Widget_AppCompat_RatingBar_Small = 0x7f1100c4;

    public static final int Base_Widget_AppCompat_SearchView = 0x7f1100c5;

    public static final int Base_Widget_AppCompat_SearchView_ActionBar = 0x7f1100c6;

    public static final int Base_Widget_AppCompat_SeekBar = 0x7f1100c7;

    public static final int Base_Widget_AppCompat_SeekBar_Discrete = 0x7f1100c8;

    public static final int Base_Widget_AppCompat_Spinner = 0x7f1100c9;

    public static final int Base_Widget_AppCompat_Spinner_Underlined = 0x7f1100ca;

    public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 0x7f1100cb;

    public static final int Base_Widget_AppCompat_Toolbar = 0x7f1100cc;

    public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 0x7f1100cd;

    /**
     * The Base_Widget_Design and Base_Widget_MaterialComponents names close the Base_ run, ending
     * at 0x7f1100d1 two lines below. The next field, BtnLarge, takes 0xd2.
     */
    public static final int Base_Widget_Design_TabLayout = 0x7f1100ce;

    public static final int Base_Widget_MaterialComponents_Chip = 0x7f1100cf;

    public static final int Base_Widget_MaterialComponents_TextInputEditText = 0x7f1100d0;

    public static final int Base_Widget_MaterialComponents_TextInputLayout = 0x7f1100d1;

    public static final int BtnLarge = 0x7f1100d2;

    /**
     * CardView, CardView_Dark and CardView_Light take 0x7f1100d3 to 0x7f1100d5. The bare name
     * comes first and the suffixed forms follow in letter order.
     */
    public static final int CardView = 0x7f1100d3;

    public static final int CardView_Dark = 0x7f1100d4;

    public static final int CardView_Light = 0x7f1100d5;

    public static final int Checkbox = 0x7f1100d6;

    public static final int DialogActivityTheme = 0x7f1100d7;

    public static final int DialogCorner = 0x7f1100d8;

    /**
     * This value is out of step with its place in the list. Dialog_FullScreen is declared before
     * DialogFullScreen and DialogTheme, but it holds 0x7f1100db, which is higher than both of them
     * (0xd9 and 0xda). Divider, two fields below, then resumes at 0xdc. Any code that assumes
     * ascending values in field order goes wrong here.
     */
    public static final int Dialog_FullScreen = 0x7f1100db;

    /**
     * DialogFullScreen differs from Dialog_FullScreen only by the underscore. The two are separate
     * constants with separate values, 0x7f1100d9 and 0x7f1100db, so using one in place of the
     * other selects a different style.
     */
    public static final int DialogFullScreen = 0x7f1100d9;

    public static final int DialogTheme = 0x7f1100da;

    public static final int Divider = 0x7f1100dc;

    public static final int DividerH = 0x7f1100dd;

    /**
     * The two DividerH suffixes are compared as text, so "10" sorts before "2". DividerH_10 is
     * 0x7f1100de and DividerH_2 is 0x7f1100df, so the order of the values does not follow the size
     * of the number in the name.
     */
    public static final int DividerH_10 = 0x7f1100de;

    public static final int DividerH_2 = 0x7f1100df;

    public static final int DividerMarginWidth = 0x7f1100e0;

    public static final int DividerTab = 0x7f1100e1;

    public static final int DividerV = 0x7f1100e2;

    /**
     * DividerV1 and DividerV_1, declared next, differ only by the underscore. They hold separate
     * values, 0x7f1100e3 and 0x7f1100e4, and both sit after DividerV at 0xe2.
     */
    public static final int DividerV1 = 0x7f1100e3;

    public static final int DividerV_1 = 0x7f1100e4;

    public static final int FullScreenTheme = 0x7f1100e5;

    public static final int FullTransTheme = 0x7f1100e6;

    public static final int LauncherTheme = 0x7f1100e7;

    /**
     * MTextInputLayout takes 0x7f1100e8. It falls between LauncherTheme (0xe7) and
     * MyAlertDialogStyle (0xe9) because the names are ordered by their leading letters.
     */
    public static final int MTextInputLayout = 0x7f1100e8;

    public static final int MyAlertDialogStyle = 0x7f1100e9;

    public static final int MyToolbar = 0x7f1100ea;

    public static final int NormalDialog = 0x7f1100eb;

    /**
     * The Platform_ names run from 0x7f1100ec to Platform_Widget_AppCompat_Spinner at 0x7f1100f9.
     * As in the Base_ group, the numbered V21 and V25 names fall after ThemeOverlay in text order.
     */
    public static final int Platform_AppCompat = 0x7f1100ec;

    public static final int Platform_AppCompat_Light = 0x7f1100ed;

    public static final int Platform_MaterialComponents = 0x7f1100ee;

    public static final int Platform_MaterialComponents_Dialog = 0x7f1100ef;

    public static final int Platform_MaterialComponents_Light = 0x7f1100f0;

    public static final int Platform_MaterialComponents_Light_Dialog = 0x7f1100f1;

    public static final int Platform_ThemeOverlay_AppCompat = 0x7f1100f2;

    public static final int Platform_ThemeOverlay_AppCompat_Dark = 0x7f1100f3;

    public static final int Platform_ThemeOverlay_AppCompat_Light = 0x7f1100f4;

    public static final int Platform_V21_AppCompat = 0x7f1100f5;

    public static final int Platform_V21_AppCompat_Light = 0x7f1100f6;

    public static final int Platform_V25_AppCompat = 0x7f1100f7;

    public static final int Platform_V25_AppCompat_Light = 0x7f1100f8;

    public static final int Platform_Widget_AppCompat_Spinner = 0x7f1100f9;

    /**
     * RatingBar_Star and Ratingbar_Theme, declared next, differ only in the case of one letter.
     * Java identifiers are case-sensitive, so they are two constants with the values 0x7f1100fa
     * and 0x7f1100fb. A mistyped capital letter at a call site either fails to compile or picks
     * the other style.
     */
    public static final int RatingBar_Star = 0x7f1100fa;

    public static final int Ratingbar_Theme = 0x7f1100fb;

    /**
     * RoomRatingBar is 0x7f1100fc and RoomRatingBar_24 is 0x7f1100fd. As elsewhere, the bare name
     * comes right before its suffixed form.
     */
    public static final int RoomRatingBar = 0x7f1100fc;

    public static final int RoomRatingBar_24 = 0x7f1100fd;

    /**
     * The RtlOverlay names start at 0x7f1100fe. They run across a hex carry two fields later,
     * where 0x7f1100ff plus one becomes 0x7f110100. The low sixteen bits step from 0x00ff to
     * 0x0100, which is still a step of one.
     */
    public static final int RtlOverlay_DialogWindowTitle_AppCompat = 0x7f1100fe;

    public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 0x7f1100ff;

    /**
     * This is the first value whose low sixteen bits exceed 0xff. The value is 0x7f110100, which
     * is 2131820800 in decimal (2131820544 plus 256).
     */
    public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 0x7f110100;

    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 0x7f110101;

    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 0x7f110102;

    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Shortcut = 0x7f110103;

    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_SubmenuArrow = 0x7f110104;

    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 0x7f110105;

    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Title = 0x7f110106;

    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 0x7f110107;

    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 0x7f110108;

    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 0x7f110109;

    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 0x7f11010a;

    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 0x7f11010b;

    public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 0x7f11010c;

    /**
     * The two RtlUnderlay fields take 0x7f11010d and 0x7f11010e, right after the last RtlOverlay
     * value at 0x10c. The word Underlay sorts after Overlay because U follows O.
     */
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 0x7f11010d;

    public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 0x7f11010e;

    /**
     * TabMainBtn and the three TabRadioBtn forms hold 0x7f11010f to 0x7f110112. In TabRadioBtn,
     * TabRadioBtnLine and TabRadioBtnSub, each added suffix sorts after the shorter name.
     */
    public static final int TabMainBtn = 0x7f11010f;

    public static final int TabRadioBtn = 0x7f110110;

    public static final int TabRadioBtnLine = 0x7f110111;

    public static final int TabRadioBtnSub = 0x7f110112;

    /**
     * The TextAppearance_AppCompat names cover 0x7f110113 to 0x7f110142. Each plain name is 0xf5
     * above its Base_TextAppearance_AppCompat counterpart wherever both exist. For example, Body1
     * is 0x1f in the Base_ group and 0x114 here.
     */
    public static final int TextAppearance_AppCompat = 0x7f110113;

    public static final int TextAppearance_AppCompat_Body1 = 0x7f110114;

    public static final int TextAppearance_AppCompat_Body2 = 0x7f110115;

    public static final int TextAppearance_AppCompat_Button = 0x7f110116;

    public static final int TextAppearance_AppCompat_Caption = 0x7f110117;

    public static final int TextAppearance_AppCompat_Display1 = 0x7f110118;

    public static final int TextAppearance_AppCompat_Display2 = 0x7f110119;

    public static final int TextAppearance_AppCompat_Display3 = 0x7f11011a;

    public static final int TextAppearance_AppCompat_Display4 = 0x7f11011b;

    public static final int TextAppearance_AppCompat_Headline = 0x7f11011c;

    public static final int TextAppearance_AppCompat_Inverse = 0x7f11011d;

    public static final int TextAppearance_AppCompat_Large = 0x7f11011e;

    public static final int TextAppearance_AppCompat_Large_Inverse = 0x7f11011f;

    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 0x7f110120;

    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 0x7f110121;

    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f110122;

    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f110123;

    public static final int TextAppearance_AppCompat_Medium = 0x7f110124;

    public static final int TextAppearance_AppCompat_Medium_Inverse = 0x7f110125;

    public static final int TextAppearance_AppCompat_Menu = 0x7f110126;

    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f110127;

    public static final int TextAppearance_AppCompat_SearchResult_Title = 0x7f110128;

    public static final int TextAppearance_AppCompat_Small = 0x7f110129;

    public static final int TextAppearance_AppCompat_Small_Inverse = 0x7f11012a;

    public static final int TextAppearance_AppCompat_Subhead = 0x7f11012b;

    public static final int TextAppearance_AppCompat_Subhead_Inverse = 0x7f11012c;

    public static final int TextAppearance_AppCompat_Title = 0x7f11012d;

    public static final int TextAppearance_AppCompat_Title_Inverse = 0x7f11012e;

    public static final int TextAppearance_AppCompat_Tooltip = 0x7f11012f;

    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f110130;

    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f110131;

    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f110132;

    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f110133;

    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f110134;

    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f110135;

    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 0x7f110136;

    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f110137;

    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 0x7f110138;

    public static final int TextAppearance_AppCompat_Widget_Button = 0x7f110139;

    public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 0x7f11013a;

    public static final int TextAppearance_AppCompat_Widget_Button_Colored = 0x7f11013b;

    public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 0x7f11013c;

    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 0x7f11013d;

    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 0x7f11013e;

    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f11013f;

    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f110140;

    public static final int TextAppearance_AppCompat_Widget_Switch = 0x7f110141;

    public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f110142;

    /**
     * The TextAppearance_Compat_Notification family takes 0x7f110143 to 0x7f11014c. In it, each
     * plain name is followed at once by its _Media form, for example Info at 0x144 and Info_Media
     * at 0x145.
     */
    public static final int TextAppearance_Compat_Notification = 0x7f110143;

    public static final int TextAppearance_Compat_Notification_Info = 0x7f110144;

    public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f110145;

    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f110146;

    public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f110147;

    public static final int TextAppearance_Compat_Notification_Media = 0x7f110148;

    public static final int TextAppearance_Compat_Notification_Time = 0x7f110149;

    public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f11014a;

    public static final int TextAppearance_Compat_Notification_Title = 0x7f11014b;

    public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f11014c;

    public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 0x7f11014d;

    public static final int TextAppearance_Design_Counter = 0x7f11014e;

    public static final int TextAppearance_Design_Counter_Overflow = 0x7f11014f;

    public static final int TextAppearance_Design_Error = 0x7f110150;

    public static final int TextAppearance_Design_HelperText = 0x7f110151;

    public static final int TextAppearance_Design_Hint = 0x7f110152;

    public static final int TextAppearance_Design_Snackbar_Message = 0x7f110153;

    public static final int TextAppearance_Design_Tab = 0x7f110154;

    /**
     * The three MaterialCalendarWidget names take 0x7f110155 to 0x7f110157 between the Design
     * names and the MaterialComponents names. This matches a letter-by-letter order, because
     * MaterialCa sorts before MaterialCo.
     */
    public static final int TextAppearance_MaterialCalendarWidget_Date = 0x7f110155;

    public static final int TextAppearance_MaterialCalendarWidget_Header = 0x7f110156;

    public static final int TextAppearance_MaterialCalendarWidget_WeekDay = 0x7f110157;

    /**
     * The TextAppearance_MaterialComponents names run from 0x7f110158 to Tab at 0x7f110166.
     * Headline1 to Headline6 take six values in a row, 0x15d to 0x162.
     */
    public static final int TextAppearance_MaterialComponents_Body1 = 0x7f110158;

    public static final int TextAppearance_MaterialComponents_Body2 = 0x7f110159;

    public static final int TextAppearance_MaterialComponents_Button = 0x7f11015a;

    public static final int TextAppearance_MaterialComponents_Caption = 0x7f11015b;

    public static final int TextAppearance_MaterialComponents_Chip = 0x7f11015c;

    public static final int TextAppearance_MaterialComponents_Headline1 = 0x7f11015d;

    public static final int TextAppearance_MaterialComponents_Headline2 = 0x7f11015e;

    public static final int TextAppearance_MaterialComponents_Headline3 = 0x7f11015f;

    public static final int TextAppearance_MaterialComponents_Headline4 = 0x7f110160;

    public static final int TextAppearance_MaterialComponents_Headline5 = 0x7f110161;

    public static final int TextAppearance_MaterialComponents_Headline6 = 0x7f110162;

    public static final int TextAppearance_MaterialComponents_Overline = 0x7f110163;

    public static final int TextAppearance_MaterialComponents_Subtitle1 = 0x7f110164;

    public static final int TextAppearance_MaterialComponents_Subtitle2 = 0x7f110165;

    public static final int TextAppearance_MaterialComponents_Tab = 0x7f110166;

    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f110167;

    public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f110168;

    public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f110169;

    /**
     * TextRechargeLeft is 0x7f11016a and TextRechargeRight is 0x7f11016b. They follow the
     * TextAppearance block because TextR sorts after TextA.
     */
    public static final int TextRechargeLeft = 0x7f11016a;

    public static final int TextRechargeRight = 0x7f11016b;

    /**
     * The Theme_AppCompat names take 0x7f11016c to Theme_AppCompat_NoActionBar at 0x7f110180.
     * DayNight variants come between the plain name and Dialog variants because of letter order.
     */
    public static final int Theme_AppCompat = 0x7f11016c;

    public static final int Theme_AppCompat_CompactMenu = 0x7f11016d;

    public static final int Theme_AppCompat_DayNight = 0x7f11016e;

    public static final int Theme_AppCompat_DayNight_DarkActionBar = 0x7f11016f;

    public static final int Theme_AppCompat_DayNight_Dialog = 0x7f110170;

    public static final int Theme_AppCompat_DayNight_Dialog_Alert = 0x7f110171;

    public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 0x7f110172;

    public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 0x7f110173;

    public static final int Theme_AppCompat_DayNight_NoActionBar = 0x7f110174;

    public static final int Theme_AppCompat_Dialog = 0x7f110175;

    public static final int Theme_AppCompat_Dialog_Alert = 0x7f110176;

    public static final int Theme_AppCompat_Dialog_MinWidth = 0x7f110177;

    public static final int Theme_AppCompat_DialogWhenLarge = 0x7f110178;

    public static final int Theme_AppCompat_Light = 0x7f110179;

    public static final int Theme_AppCompat_Light_DarkActionBar = 0x7f11017a;

    public static final int Theme_AppCompat_Light_Dialog = 0x7f11017b;

    public static final int Theme_AppCompat_Light_Dialog_Alert = 0x7f11017c;

    public static final int Theme_AppCompat_Light_Dialog_MinWidth = 0x7f11017d;

    public static final int Theme_AppCompat_Light_DialogWhenLarge = 0x7f11017e;

    public static final int Theme_AppCompat_Light_NoActionBar = 0x7f11017f;

    public static final int Theme_AppCompat_NoActionBar = 0x7f110180;

    /**
     * This value is out of step with its place in the list. Theme_Audio_Record_Button sits between
     * 0x7f110180 and 0x7f110181 but holds 0x7f1101b0. That number fills the gap between
     * ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox_Dense (0x1af) and ToolBarTitle
     * (0x1b1) much further down.
     */
    public static final int Theme_Audio_Record_Button = 0x7f1101b0;

    /**
     * Theme_Design carries on from 0x7f110180, the value of Theme_AppCompat_NoActionBar two fields
     * above. It does not carry on from the field just above. The Design names run to 0x7f110186.
     */
    public static final int Theme_Design = 0x7f110181;

    public static final int Theme_Design_BottomSheetDialog = 0x7f110182;

    public static final int Theme_Design_Light = 0x7f110183;

    public static final int Theme_Design_Light_BottomSheetDialog = 0x7f110184;

    public static final int Theme_Design_Light_NoActionBar = 0x7f110185;

    public static final int Theme_Design_NoActionBar = 0x7f110186;

    /**
     * The Theme_MaterialComponents names take 0x7f110187 to 0x7f11019b. Each _Bridge form sits
     * right after the name it extends, for example Light_NoActionBar at 0x198 and
     * Light_NoActionBar_Bridge at 0x199.
     */
    public static final int Theme_MaterialComponents = 0x7f110187;

    public static final int Theme_MaterialComponents_BottomSheetDialog = 0x7f110188;

    public static final int Theme_MaterialComponents_Bridge = 0x7f110189;

    public static final int Theme_MaterialComponents_CompactMenu = 0x7f11018a;

    public static final int Theme_MaterialComponents_Dialog = 0x7f11018b;

    public static final int Theme_MaterialComponents_Dialog_Alert = 0x7f11018c;

    public static final int Theme_MaterialComponents_Dialog_MinWidth = 0x7f11018d;

    public static final int Theme_MaterialComponents_DialogWhenLarge = 0x7f11018e;

    public static final int Theme_MaterialComponents_Light = 0x7f11018f;

    public static final int Theme_MaterialComponents_Light_BottomSheetDialog = 0x7f110190;

    public static final int Theme_MaterialComponents_Light_Bridge = 0x7f110191;

    public static final int Theme_MaterialComponents_Light_DarkActionBar = 0x7f110192;

    public static final int Theme_MaterialComponents_Light_DarkActionBar_Bridge = 0x7f110193;

    public static final int Theme_MaterialComponents_Light_Dialog = 0x7f110194;

    public static final int Theme_MaterialComponents_Light_Dialog_Alert = 0x7f110195;

    public static final int Theme_MaterialComponents_Light_Dialog_MinWidth = 0x7f110196;

    public static final int Theme_MaterialComponents_Light_DialogWhenLarge = 0x7f110197;

    public static final int Theme_MaterialComponents_Light_NoActionBar = 0x7f110198;

    public static final int Theme_MaterialComponents_Light_NoActionBar_Bridge = 0x7f110199;

    public static final int Theme_MaterialComponents_NoActionBar = 0x7f11019a;

    public static final int Theme_MaterialComponents_NoActionBar_Bridge = 0x7f11019b;

    /**
     * Theme_UMDefault takes 0x7f11019c, between the MaterialComponents themes and the ThemeOverlay
     * names. This follows from the capital U sorting after the M of MaterialComponents.
     */
    public static final int Theme_UMDefault = 0x7f11019c;

    /**
     * The ThemeOverlay names run from 0x7f11019d to 0x7f1101af. The block ends one below the 0x1b0
     * used by Theme_Audio_Record_Button, so the two together leave no gap before ToolBarTitle.
     */
    public static final int ThemeOverlay_AppCompat = 0x7f11019d;

    public static final int ThemeOverlay_AppCompat_ActionBar = 0x7f11019e;

    public static final int ThemeOverlay_AppCompat_Dark = 0x7f11019f;

    public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f1101a0;

    public static final int ThemeOverlay_AppCompat_Dialog = 0x7f1101a1;

    public static final int ThemeOverlay_AppCompat_Dialog_Alert = 0x7f1101a2;

    public static final int ThemeOverlay_AppCompat_Light = 0x7f1101a3;

    public static final int ThemeOverlay_MaterialComponents = 0x7f1101a4;

    public static final int ThemeOverlay_MaterialComponents_ActionBar = 0x7f1101a5;

    public static final int ThemeOverlay_MaterialComponents_Dark = 0x7f1101a6;

    public static final int ThemeOverlay_MaterialComponents_Dark_ActionBar = 0x7f1101a7;

    public static final int ThemeOverlay_MaterialComponents_Dialog = 0x7f1101a8;

    public static final int ThemeOverlay_MaterialComponents_Dialog_Alert = 0x7f1101a9;

    public static final int ThemeOverlay_MaterialComponents_Light = 0x7f1101aa;

    public static final int ThemeOverlay_MaterialComponents_TextInputEditText = 0x7f1101ab;

    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox = 0x7f1101ac;

    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox_Dense = 0x7f1101ad;

    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox = 0x7f1101ae;

    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 0x7f1101af;

    /**
     * ToolBarTitle and ToolbarTheme differ in the case of the B. They hold 0x7f1101b1 and
     * 0x7f1101b2. Because Java is case-sensitive, they are separate constants, and a call site
     * must spell the one it needs exactly.
     */
    public static final int ToolBarTitle = 0x7f1101b1;

    public static final int ToolbarTheme = 0x7f1101b2;

    public static final int TranslucentTheme = 0x7f1101b3;

    public static final int Udesk_Theme = 0x7f1101b4;

    public static final int UmengFBSpeechStyle = 0x7f1101b5;

    /**
     * The Widget_AppCompat names take 0x7f1101b6 to Widget_AppCompat_Toolbar_Button_Navigation at
     * 0x7f1101fd. Light forms with an _Inverse suffix sit right after their non-inverse names, for
     * example TabBar at 0x1d3 and TabBar_Inverse at 0x1d4.
     */
    public static final int Widget_AppCompat_ActionBar = 0x7f1101b6;

    public static final int Widget_AppCompat_ActionBar_Solid = 0x7f1101b7;

    public static final int Widget_AppCompat_ActionBar_TabBar = 0x7f1101b8;

    public static final int Widget_AppCompat_ActionBar_TabText = 0x7f1101b9;

    public static final int Widget_AppCompat_ActionBar_TabView = 0x7f1101ba;

    public static final int Widget_AppCompat_ActionButton = 0x7f1101bb;

    public static final int Widget_AppCompat_ActionButton_CloseMode = 0x7f1101bc;

    public static final int Widget_AppCompat_ActionButton_Overflow = 0x7f1101bd;

    public static final int Widget_AppCompat_ActionMode = 0x7f1101be;

    public static final int Widget_AppCompat_ActivityChooserView = 0x7f1101bf;

    public static final int Widget_AppCompat_AutoCompleteTextView = 0x7f1101c0;

    public static final int Widget_AppCompat_Button = 0x7f1101c1;

    public static final int Widget_AppCompat_Button_Borderless = 0x7f1101c2;

    public static final int Widget_AppCompat_Button_Borderless_Colored = 0x7f1101c3;

    public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7f1101c4;

    public static final int Widget_AppCompat_Button_Colored = 0x7f1101c5;

    public static final int Widget_AppCompat_Button_Small = 0x7f1101c6;

    public static final int Widget_AppCompat_ButtonBar = 0x7f1101c7;

    public static final int Widget_AppCompat_ButtonBar_AlertDialog = 0x7f1101c8;

    public static final int Widget_AppCompat_CompoundButton_CheckBox = 0x7f1101c9;

    public static final int Widget_AppCompat_CompoundButton_RadioButton = 0x7f1101ca;

    public static final int Widget_AppCompat_CompoundButton_Switch = 0x7f1101cb;

    public static final int Widget_AppCompat_DrawerArrowToggle = 0x7f1101cc;

    public static final int Widget_AppCompat_DropDownItem_Spinner = 0x7f1101cd;

    public static final int Widget_AppCompat_EditText = 0x7f1101ce;

    public static final int Widget_AppCompat_ImageButton = 0x7f1101cf;

    public static final int Widget_AppCompat_Light_ActionBar = 0x7f1101d0;

    public static final int Widget_AppCompat_Light_ActionBar_Solid = 0x7f1101d1;

    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 0x7f1101d2;

    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 0x7f1101d3;

    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 0x7f1101d4;

    public static final int Widget_AppCompat_Light_ActionBar_TabText = 0x7f1101d5;

    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f1101d6;

    public static final int Widget_AppCompat_Light_ActionBar_TabView = 0x7f1101d7;

    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 0x7f1101d8;

    public static final int Widget_AppCompat_Light_ActionButton = 0x7f1101d9;

    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 0x7f1101da;

    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 0x7f1101db;

    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 0x7f1101dc;

    public static final int Widget_AppCompat_Light_ActivityChooserView = 0x7f1101dd;

    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 0x7f1101de;

    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 0x7f1101df;

    public static final int Widget_AppCompat_Light_ListPopupWindow = 0x7f1101e0;

    public static final int Widget_AppCompat_Light_ListView_DropDown = 0x7f1101e1;

    public static final int Widget_AppCompat_Light_PopupMenu = 0x7f1101e2;

    public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f1101e3;

    public static final int Widget_AppCompat_Light_SearchView = 0x7f1101e4;

    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 0x7f1101e5;

    public static final int Widget_AppCompat_ListMenuView = 0x7f1101e6;

    public static final int Widget_AppCompat_ListPopupWindow = 0x7f1101e7;

    public static final int Widget_AppCompat_ListView = 0x7f1101e8;

    public static final int Widget_AppCompat_ListView_DropDown = 0x7f1101e9;

    public static final int Widget_AppCompat_ListView_Menu = 0x7f1101ea;

    public static final int Widget_AppCompat_PopupMenu = 0x7f1101eb;

    public static final int Widget_AppCompat_PopupMenu_Overflow = 0x7f1101ec;

    public static final int Widget_AppCompat_PopupWindow = 0x7f1101ed;

    public static final int Widget_AppCompat_ProgressBar = 0x7f1101ee;

    public static final int Widget_AppCompat_ProgressBar_Horizontal = 0x7f1101ef;

    public static final int Widget_AppCompat_RatingBar = 0x7f1101f0;

    public static final int Widget_AppCompat_RatingBar_Indicator = 0x7f1101f1;

    public static final int Widget_AppCompat_RatingBar_Small = 0x7f1101f2;

    public static final int Widget_AppCompat_SearchView = 0x7f1101f3;

    public static final int Widget_AppCompat_SearchView_ActionBar = 0x7f1101f4;

    public static final int Widget_AppCompat_SeekBar = 0x7f1101f5;

    public static final int Widget_AppCompat_SeekBar_Discrete = 0x7f1101f6;

    public static final int Widget_AppCompat_Spinner = 0x7f1101f7;

    public static final int Widget_AppCompat_Spinner_DropDown = 0x7f1101f8;

    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 0x7f1101f9;

    public static final int Widget_AppCompat_Spinner_Underlined = 0x7f1101fa;

    public static final int Widget_AppCompat_TextView_SpinnerItem = 0x7f1101fb;

    public static final int Widget_AppCompat_Toolbar = 0x7f1101fc;

    public static final int Widget_AppCompat_Toolbar_Button_Navigation = 0x7f1101fd;

    /**
     * The two Widget_Compat notification names take 0x7f1101fe and 0x7f1101ff. The next field
     * crosses into 0x7f110200, another hex carry within the step of one.
     */
    public static final int Widget_Compat_NotificationActionContainer = 0x7f1101fe;

    public static final int Widget_Compat_NotificationActionText = 0x7f1101ff;

    /**
     * The Widget_Design names take 0x7f110200 to TextInputLayout at 0x7f110209. The next field,
     * Widget_GifMoviewView, then takes 0x20a.
     */
    public static final int Widget_Design_AppBarLayout = 0x7f110200;

    public static final int Widget_Design_BottomNavigationView = 0x7f110201;

    public static final int Widget_Design_BottomSheet_Modal = 0x7f110202;

    public static final int Widget_Design_CollapsingToolbar = 0x7f110203;

    public static final int Widget_Design_FloatingActionButton = 0x7f110204;

    public static final int Widget_Design_NavigationView = 0x7f110205;

    public static final int Widget_Design_ScrimInsetsFrameLayout = 0x7f110206;

    public static final int Widget_Design_Snackbar = 0x7f110207;

    public static final int Widget_Design_TabLayout = 0x7f110208;

    public static final int Widget_Design_TextInputLayout = 0x7f110209;

    public static final int Widget_GifMoviewView = 0x7f11020a;

    /**
     * This value is out of step with its place in the list. Widget_GifView is declared between
     * 0x7f11020a and 0x7f11020b but holds 0x7f110230. That fills the gap between
     * Widget_Support_CoordinatorLayout (0x22f) and WindowStyle (0x231) further down.
     */
    public static final int Widget_GifView = 0x7f110230;

    /**
     * The Widget_MaterialComponents names carry on from Widget_GifMoviewView's 0x20a and not from
     * the field just above. They run without a break to Toolbar at 0x7f11022e.
     */
    public static final int Widget_MaterialComponents_BottomAppBar = 0x7f11020b;

    public static final int Widget_MaterialComponents_BottomAppBar_Colored = 0x7f11020c;

    public static final int Widget_MaterialComponents_BottomNavigationView = 0x7f11020d;

    public static final int Widget_MaterialComponents_BottomNavigationView_Colored = 0x7f11020e;

    public static final int Widget_MaterialComponents_BottomSheet_Modal = 0x7f11020f;

    public static final int Widget_MaterialComponents_Button = 0x7f110210;

    public static final int Widget_MaterialComponents_Button_Icon = 0x7f110211;

    public static final int Widget_MaterialComponents_Button_OutlinedButton = 0x7f110212;

    public static final int Widget_MaterialComponents_Button_OutlinedButton_Icon = 0x7f110213;

    public static final int Widget_MaterialComponents_Button_TextButton = 0x7f110214;

    public static final int Widget_MaterialComponents_Button_TextButton_Dialog = 0x7f110215;

    public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Icon = 0x7f110216;

    public static final int Widget_MaterialComponents_Button_TextButton_Icon = 0x7f110217;

    public static final int Widget_MaterialComponents_Button_UnelevatedButton = 0x7f110218;

    public static final int Widget_MaterialComponents_Button_UnelevatedButton_Icon = 0x7f110219;

    public static final int Widget_MaterialComponents_CardView = 0x7f11021a;

    public static final int Widget_MaterialComponents_Chip_Action = 0x7f11021b;

    public static final int Widget_MaterialComponents_Chip_Choice = 0x7f11021c;

    public static final int Widget_MaterialComponents_Chip_Entry = 0x7f11021d;

    public static final int Widget_MaterialComponents_Chip_Filter = 0x7f11021e;

    public static final int Widget_MaterialComponents_ChipGroup = 0x7f11021f;

    public static final int Widget_MaterialComponents_FloatingActionButton = 0x7f110220;

    public static final int Widget_MaterialComponents_NavigationView = 0x7f110221;

    public static final int Widget_MaterialComponents_Snackbar = 0x7f110222;

    public static final int Widget_MaterialComponents_Snackbar_FullWidth = 0x7f110223;

    public static final int Widget_MaterialComponents_TabLayout = 0x7f110224;

    public static final int Widget_MaterialComponents_TabLayout_Colored = 0x7f110225;

    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox = 0x7f110226;

    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox_Dense = 0x7f110227;

    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox = 0x7f110228;

    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 0x7f110229;

    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox = 0x7f11022a;

    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense = 0x7f11022b;

    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox = 0x7f11022c;

    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense = 0x7f11022d;

    public static final int Widget_MaterialComponents_Toolbar = 0x7f11022e;

    /**
     * Widget_Support_CoordinatorLayout takes 0x7f11022f. WindowStyle, two lines down, takes 0x231,
     * and the value between them belongs to Widget_GifView.
     */
    public static final int Widget_Support_CoordinatorLayout = 0x7f11022f;

    public static final int WindowStyle = 0x7f110231;

    /**
     * From here on the names start with a lowercase letter, and they come after every uppercase
     * name in both field and value order, starting at 0x7f110232. In character codes, lowercase
     * letters sort after uppercase ones.
     */
    public static final int button_border_style = 0x7f110232;

    public static final int button_style = 0x7f110233;

    public static final int button_style_corner_red = 0x7f110234;

    public static final int button_style_sl = 0x7f110235;

    public static final int calendar_money = 0x7f110236;

    public static final int calendar_text = 0x7f110237;

    public static final int customer_dialog = 0x7f110238;

    public static final int dateStyle = 0x7f110239;

    /**
     * dialog_bottom_to_top takes 0x7f11023a. It is ordered among the other lowercase names and not
     * near the uppercase Dialog names, which end at 0xdb.
     */
    public static final int dialog_bottom_to_top = 0x7f11023a;

    /**
     * divider2, divider3 and divider4 hold 0x7f11023b to 0x7f11023d. These lowercase names are
     * separate from the capitalised Divider constants (0xdc to 0xe4), even though the names look
     * alike.
     */
    public static final int divider2 = 0x7f11023b;

    public static final int divider3 = 0x7f11023c;

    public static final int divider4 = 0x7f11023d;

    public static final int gray_div = 0x7f11023e;

    public static final int item_contact_us = 0x7f11023f;

    /**
     * The four item_ names pair a colour word with a position and a number. They hold 0x7f110240
     * to 0x7f110243, in the text order gray_bottom, gray_top, white_bottom, white_top.
     */
    public static final int item_gray_bottom_14 = 0x7f110240;

    public static final int item_gray_top_12 = 0x7f110241;

    public static final int item_white_bottom_14 = 0x7f110242;

    public static final int item_white_top_12 = 0x7f110243;

    public static final int pop_window_states = 0x7f110244;

    public static final int radio_style = 0x7f110245;

    /**
     * radiobutton, radiobutton_bt and radiobutton_filter take 0x7f110246 to 0x7f110248. They come
     * after radio_style (0x245) in value as well as in field order.
     */
    public static final int radiobutton = 0x7f110246;

    public static final int radiobutton_bt = 0x7f110247;

    public static final int radiobutton_filter = 0x7f110248;

    public static final int relative_text = 0x7f110249;

    /**
     * This pair is declared in the opposite order to its values. tab_more_item is declared first
     * but holds 0x7f11024b, while tabText, declared next, holds 0x7f11024a. Code that assumes
     * ascending values in field order goes wrong here too.
     */
    public static final int tab_more_item = 0x7f11024b;

    public static final int tabText = 0x7f11024a;

    /**
     * The text_ names run from text_article_left at 0x7f11024c to text_right at 0x7f110256. The
     * left and right forms of each name sit next to each other, with left first because l sorts
     * before r.
     */
    public static final int text_article_left = 0x7f11024c;

    public static final int text_article_right = 0x7f11024d;

    public static final int text_enterprise_finance_bottom = 0x7f11024e;

    public static final int text_enterprise_finance_top = 0x7f11024f;

    public static final int text_enterprise_honor = 0x7f110250;

    public static final int text_enterprise_left = 0x7f110251;

    public static final int text_enterprise_right = 0x7f110252;

    public static final int text_left = 0x7f110253;

    /**
     * text_notice_num is 0x7f110254 and text_notice_num_small is 0x7f110255. Each is a separate
     * constant, so changing one value does nothing to the other.
     */
    public static final int text_notice_num = 0x7f110254;

    public static final int text_notice_num_small = 0x7f110255;

    public static final int text_right = 0x7f110256;

    public static final int tokenDialog = 0x7f110257;

    public static final int translucent = 0x7f110258;

    public static final int udesk_dialog = 0x7f110259;

    public static final int udesk_navi_button_text_style = 0x7f11025a;

    public static final int udesk_survy_anim = 0x7f11025b;

    public static final int udesk_titlebar_button_text_style = 0x7f11025c;

    public static final int umeng_socialize_popup_dialog = 0x7f11025d;

    public static final int view_divide = 0x7f11025e;

    public static final int view_more_item = 0x7f11025f;

    /**
     * This is the highest value in the class. It is 0x7f110260, and its low part 0x260 is 608 in
     * decimal, so the value is 2131821152 (2131820544 plus 608). A new constant placed after it in
     * value order would need a number above 0x260 that no other field here already uses.
     */
    public static final int zhaiquan_filter_style = 0x7f110260;
}
