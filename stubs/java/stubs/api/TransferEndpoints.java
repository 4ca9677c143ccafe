// Stand-in for the platform's server side: the whole-package transfer (全部转让), the entrusted
// transfer (委托转让) and the special-disposal agreement (特殊处置). Each user's "transfer" block
// (seed-transfer.json) holds its capital, its package (none, pending or done), its agreement-transfer
// request and its special-disposal contract; the requests below read and change it.
package stubs.api;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

class TransferEndpoints {

    static final ApiEndpoints.ApiError PACKAGE_PENDING = new ApiEndpoints.ApiError("E1016001", "有正在转让中的债权，无法整体转让");
    static final ApiEndpoints.ApiError CAPITAL_CHANGED = new ApiEndpoints.ApiError("E1016002", "可转让本金已变化，请刷新后重试");
    static final ApiEndpoints.ApiError NO_REQUEST = new ApiEndpoints.ApiError("E1016004", "您没有待确认的委托转让");
    static final ApiEndpoints.ApiError SIGNED = new ApiEndpoints.ApiError("E1016005", "您已签署特殊处置补充协议");

    static void register(Map<String, ApiEndpoints.Endpoint> all) {
        all.put("getFunds", TransferEndpoints::getFunds);
        all.put("getTransPackageCapitalDetail", TransferEndpoints::getTransPackageCapitalDetail);
        all.put("checkBeforePackageTransfer", TransferEndpoints::checkBeforePackageTransfer);
        all.put("getTransferConfirmVerificationCode", (p, s) -> {
            s.sendVerifyCode(p.getOrDefault("verifyType", ""), ApiEndpoints.user(p, s).getString("mobile"));
            return new JSONObject();
        });
        all.put("confirmPackageTransferNew", TransferEndpoints::confirmPackageTransferNew);
        all.put("getTransferPackageInfo", (p, s) -> {
            JSONObject pkg = transfer(ApiEndpoints.user(p, s)).optJSONObject("package");
            return pkg == null ? new JSONObject().put("status", "") : ApiEndpoints.copy(pkg)
                    .put("capitalAmt", money(sum(pkg.getJSONArray("capital"), null)));
        });
        all.put("confirmCancelTransferPackage", TransferEndpoints::confirmCancelTransferPackage);
        all.put("getPackageTransferRule", (p, s) -> {
            ApiEndpoints.user(p, s);
            return new JSONObject().put("transferRule", s.data.optString("packageTransferRule"));
        });
        all.put("getPackageConvertRule", (p, s) -> {
            ApiEndpoints.user(p, s);
            return new JSONObject().put("transferRule", s.data.optString("packageConvertRule"));
        });
        all.put("getProtocolTemplate", (p, s) -> {
            String name = new JSONObject(p.getOrDefault("reqData", "{}")).optString("protocolName");
            if (!s.data.getJSONObject("protocolTemplates").has(name)) {
                throw new ApiEndpoints.ApiError("E1016006", "协议模板不存在");
            }
            return new JSONObject().put("url", pdf(s, "protocol/" + name + ".pdf", name,
                    s.data.getJSONObject("protocolTemplates").getString(name)));
        });
        all.put("getWithdrawTransferInfo", TransferEndpoints::getWithdrawTransferInfo);
        all.put("confirmWithdrawTransfer", TransferEndpoints::confirmWithdrawTransfer);
        all.put("getSpecialDisposalContractInfo", TransferEndpoints::getSpecialDisposalContractInfo);
        all.put("signSpecialDisposalContract", TransferEndpoints::signSpecialDisposalContract);
    }

    static JSONObject transfer(JSONObject user) throws Exception {
        if (!user.has("transfer")) {
            user.put("transfer", new JSONObject().put("capital", new JSONArray()).put("adviceRate", "1")
                    .put("requestStatus", "").put("special", new JSONObject()));
        }
        return user.getJSONObject("transfer");
    }

    /** The capital of the items, of the bankrupt ones or the others only when bankrupt is given. */
    static BigDecimal sum(JSONArray capital, Boolean bankrupt) throws Exception {
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < capital.length(); i++) {
            JSONObject item = capital.getJSONObject(i);
            if (bankrupt == null || bankrupt == item.optBoolean("bankrupt")) {
                sum = sum.add(new BigDecimal(item.getString("capitalAmt")));
            }
        }
        return sum;
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal advice(JSONObject transfer) throws Exception {
        return sum(transfer.getJSONArray("capital"), null).multiply(new BigDecimal(transfer.optString("adviceRate", "1")));
    }

    /** A pending package is one neither done (TRANSFER_SUCCESS) nor cancelled (CANCEL). */
    static boolean pending(JSONObject pkg) {
        return pkg != null && !"TRANSFER_SUCCESS".equals(pkg.optString("status")) && !"CANCEL".equals(pkg.optString("status"));
    }

    static void checkCode(String verifyType, JSONObject user, String code, ApiStubState state) throws Exception {
        String sent = state.verifyCode(verifyType, user.getString("mobile"));
        if (sent == null || !sent.equals(code)) {
            throw ApiEndpoints.SMS_CODE_ERROR;
        }
        state.verifyCodes.remove(verifyType + " " + user.getString("mobile"));
    }

    static String masked(JSONObject user) throws Exception {
        String mobile = user.getString("mobile");
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    static String date(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(time));
    }

    /** Files a one-page PDF of the (ASCII) lines under /files/path and gives its URL. */
    static String pdf(ApiStubState state, String path, String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 20 TL");
        for (String line : lines) {
            text.append(" (").append(line).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        state.files.put(path, pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        return state.url("files/" + path);
    }

    /** The funds overview: the user's "funds", the account's amounts and the transferable capital, split by bankruptcy. */
    static JSONObject getFunds(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = ApiEndpoints.user(params, state);
        JSONObject transfer = transfer(user);
        JSONArray capital = transfer.getJSONArray("capital");
        JSONObject account = user.getJSONObject("account");
        String request = transfer.optString("requestStatus");
        JSONObject funds = ApiEndpoints.copy(user.optJSONObject("funds") == null ? new JSONObject() : user.getJSONObject("funds"));
        return new JSONObject().put("accountFunds", funds
                .put("accountAmt", account.optDouble("accountAmt", 0)).put("availableAmt", account.optDouble("availableAmt", 0))
                .put("originCapitalAmt", sum(capital, null).doubleValue())
                .put("originCapitalDesc", transfer.optString("originCapitalDesc"))
                .put("bankruptcyDebtAmt", sum(capital, true).doubleValue())
                .put("notBankruptcyDebtAmt", sum(capital, false).doubleValue())
                .put("transferPriceAmt", new BigDecimal(money(advice(transfer))).doubleValue())
                .put("hasPackageRequest", !request.isEmpty()).put("transferRequestStatus", request));
    }

    /** The capital a whole-package transfer would sell, its advised price and what can be converted. */
    static JSONObject getTransPackageCapitalDetail(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject transfer = transfer(ApiEndpoints.user(params, state));
        String sum = money(sum(transfer.getJSONArray("capital"), null));
        return new JSONObject().put("sumCapitalAmt", sum).put("adviceCapitalAmt", money(advice(transfer)))
                .put("convertAmt", sum).put("convertGoldAmt", String.valueOf(transfer.optInt("goldAmt")));
    }

    /** Whether a package transfer can start now, by the user's package, capital and single transfers on offer. */
    static JSONObject checkBeforePackageTransfer(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject transfer = transfer(ApiEndpoints.user(params, state));
        JSONObject pkg = transfer.optJSONObject("package");
        JSONArray capital = transfer.getJSONArray("capital");
        String status = AttornEndpoints.mine(params, state, true).length() > 0 ? "INVEST_TRANSFERING" : "SUCCESS";
        for (int i = 0; i < capital.length(); i++) {
            String itemStatus = capital.getJSONObject(i).optString("status");
            if (itemStatus.equals("REPAYING") || itemStatus.equals("INVEST_TRANSFERING")) {
                status = itemStatus; // a project repaying, or one of its debts on single transfer
            }
        }
        if (pkg != null && pkg.optString("status").equals("CANCELLING")) {
            status = "PACKAGE_TRANSFEREND"; // the bank is still cancelling the last package
        } else if (pending(pkg)) {
            status = "PACKAGE_TRANFERING";
        } else if (status.equals("SUCCESS") && sum(capital, null).compareTo(new BigDecimal(params.getOrDefault("transferCapitalAmt", "0"))) != 0) {
            status = "CAPITAL_CHANGED";
        }
        return new JSONObject().put("checkStatus", status);
    }

    /** Puts all the capital into a new pending package at the price asked, after the SMS code. */
    static JSONObject confirmPackageTransferNew(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = ApiEndpoints.user(params, state);
        JSONObject transfer = transfer(user);
        checkCode("CREDIT_TRANSFER_PACKAGE", user, params.get("verifyCode"), state);
        BigDecimal sum = sum(transfer.getJSONArray("capital"), null);
        BigDecimal price = new BigDecimal(params.getOrDefault("realPrice", "0"));
        if (pending(transfer.optJSONObject("package"))) {
            throw PACKAGE_PENDING;
        } else if (sum.signum() == 0 || sum.compareTo(new BigDecimal(params.getOrDefault("transferCapitalAmt", "0"))) != 0) {
            throw CAPITAL_CHANGED;
        } else if (price.signum() < 0 || price.compareTo(sum) > 0) {
            throw new ApiEndpoints.ApiError("E1016003", "转让价格应在0至" + money(sum) + "元之间");
        }
        long now = System.currentTimeMillis();
        transfer.put("package", new JSONObject().put("packageNo", "PK" + now).put("status", "TRANSFERRING")
                .put("packageType", params.getOrDefault("type", "TRANSFER")).put("realPrice", money(price))
                .put("goldAmt", String.valueOf(transfer.optInt("goldAmt"))).put("transferTime", new JSONObject().put("time", now))
                .put("capital", transfer.get("capital")));
        transfer.put("capital", new JSONArray());
        return new JSONObject();
    }

    /** Cancels the pending package: its capital comes back, it stays as cancelled. A done or unknown package answers a reminder. */
    static JSONObject confirmCancelTransferPackage(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject transfer = transfer(ApiEndpoints.user(params, state));
        JSONObject pkg = transfer.optJSONObject("package");
        if (pkg == null || !pkg.optString("packageNo").equals(params.get("packageNo"))) {
            return new JSONObject().put("cacelStatus", "E001").put("cacelReminder", "转让包不存在");
        } else if (!pending(pkg) || pkg.optString("status").equals("CANCELLING")) {
            return new JSONObject().put("cacelStatus", "E002").put("cacelReminder", "转让已完成或正在取消，不能取消");
        }
        JSONArray capital = transfer.getJSONArray("capital");
        JSONArray back = pkg.getJSONArray("capital");
        for (int i = 0; i < back.length(); i++) {
            capital.put(back.get(i));
        }
        pkg.put("status", "CANCEL").put("capital", new JSONArray());
        return new JSONObject().put("cacelStatus", "0000").put("cacelReminder", "");
    }

    /** The texts of the entrusted-transfer confirmation: where the code goes, and what is confirmed. */
    static JSONObject getWithdrawTransferInfo(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = ApiEndpoints.user(params, state);
        JSONObject transfer = transfer(user);
        if (!transfer.optString("requestStatus").equals("INIT")) {
            throw NO_REQUEST;
        }
        return new JSONObject().put("remarkOne", "短信验证码将发送至您的手机" + masked(user))
                .put("remarkTwo", "确认委托平台转让您的全部债权（本金" + money(sum(transfer.getJSONArray("capital"), null)) + "元）？");
    }

    /** Confirms the entrusted transfer after its SMS code: the request is being handled. */
    static JSONObject confirmWithdrawTransfer(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = ApiEndpoints.user(params, state);
        JSONObject transfer = transfer(user);
        checkCode("WITHDRAW_TRANSFER", user, params.get("verifyCode"), state);
        if (!transfer.optString("requestStatus").equals("INIT")) {
            throw NO_REQUEST;
        }
        transfer.put("requestStatus", "HANDLING");
        return new JSONObject();
    }

    /** Signed: the contract and when it was signed; not yet: where the code goes and what is signed. */
    static JSONObject getSpecialDisposalContractInfo(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = ApiEndpoints.user(params, state);
        JSONObject special = transfer(user).getJSONObject("special");
        if (special.optBoolean("signed")) {
            return new JSONObject().put("specialDisposalContractFlag", true)
                    .put("specialDisposalContractFileUrl", special.getString("fileUrl"))
                    .put("remarkOne", "您已于" + date(special.getLong("signTime")) + "签署《特殊处置补充协议》，合同编号"
                            + special.getString("contractNo") + "。");
        }
        return new JSONObject().put("specialDisposalContractFlag", false)
                .put("remarkOne", "短信验证码将发送至您的手机" + masked(user))
                .put("remarkTwo", "确认签署《特殊处置补充协议》？签署后平台将按协议处置您持有的债权（本金"
                        + money(sum(transfer(user).getJSONArray("capital"), null)) + "元）。");
    }

    /** Signs the special-disposal agreement after its SMS code and files its contract. */
    static JSONObject signSpecialDisposalContract(Map<String, String> params, ApiStubState state) throws Exception {
        JSONObject user = ApiEndpoints.user(params, state);
        JSONObject special = transfer(user).getJSONObject("special");
        checkCode("SIGN_SPECIAL_DISPOSAL_CONTRACT", user, params.get("verifyCode"), state);
        if (special.optBoolean("signed")) {
            throw SIGNED;
        }
        long now = System.currentTimeMillis();
        String contractNo = "TSCZ" + user.get("id") + date(now).replace("-", "");
        special.put("signed", true).put("signTime", now).put("contractNo", contractNo)
                .put("fileUrl", pdf(state, "contract/" + contractNo + ".pdf", "Special disposal supplementary agreement",
                        "Contract " + contractNo, "User " + user.get("id") + ", signed " + date(now)));
        return new JSONObject();
    }
}
