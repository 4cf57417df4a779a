/*
 * Holds the Chinese texts that LanguageSwitcher.useChinese copies into its public fields. The
 * fields are package-private, so only classes in this package can read them.
 */
package mcalls.mmspot.sdk.strings;

/**
 * Field names here do not match the LanguageSwitcher targets (yiwuConfirm feeds
 * redemptionConfirmation), so pair texts through useChinese, not by name.
 */
public class ChineseStrings {
    static String mcallsNumber = "Mcalls号码";
    static String password = "登录密码";
    static String inputMcallsNumber = "输入Mcalls号码";
    static String inputPassword = "输入登录密码";
    static String mcallsNumberPrompt = "请输入您的Mcalls号码";
    static String passwordPrompt = "请输入您的登录密码";
    static String login = "登录";
    static String yiwuConfirm = "易物确认 !";
    static String partnerAccount = "商联伙伴账号";
    static String partner = "商联伙伴";
    static String yiwuAmount = "易物额";
    static String remark = "备注";
    static String mcallsOneTimePassword = "Mcalls M汇通一次性密码";
    static String requestOneTimePassword = "请求Mcalls M汇通一次性密码";
    static String noOtpReceived = "没有收到一次性密码？";
    static String resend = "重新发送";
    static String submit = "提交";
    static String ok = "好的";
    /**
     * This and secondsLater are fragments of one sentence, and the second starts with the unit for
     * seconds, so a count goes between them; they feed resendWaitPrefix and secondsSuffix.
     */
    static String canResendAfter = "您可以在";
    static String secondsLater = "秒后再要求重新发送一次性密码。";
    static String oneTimePassword = "一次性密码";
    static String otpFeeNotice = "将收取 0.30 M存值的一次性密码通知费";
    static String oneTimePasswordPrompt = "请输入您的一次性密码";
    /**
     * The minimum and maximum messages both name six, so together they describe an exact OTP
     * length of six.
     */
    static String otpMinLengthError = "您的一次性密码必须至少包含6个字符";
    static String otpMaxLengthError = "您的一次性密码最多只能包含6个字符";
    static String amountPositiveError = "易物额必须大于零(0)";
    static String amountNumericError = "易物额必须为数字格式";
    static String error = "错误";
    static String redemptionInfoRequired = "请注明您的M汇通易物信息";
    static String sdkSetupRequired = "请设置您的 Mcalls M汇通 SDK";
    static String setYiwuConfirm = "设置易物确认 !";
    static String cancelYiwuConfirm = "取消易物确认 !";
    static String useOtherNumber = "请使用其它电话号码";
    static String mmspotAccount = "M汇通账号";
    static String userName = "用户名";
    static String codeInvalid = "代码无效";
    static String periodExpired = "时域已过期";
}
