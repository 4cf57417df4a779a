/*
 * Holds the English texts that LanguageSwitcher.useEnglish copies into its public fields. Being
 * package-private, they are read only from this package.
 */
package mcalls.mmspot.sdk.strings;

public class EnglishStrings {
    static String mcallsMobileNo = "Mcalls Mobile No";
    static String password = "Password";
    static String enterMobileNoHint = "Enter Mobile No.";
    static String enterPasswordHint = "Enter Password";
    static String mcallsMobileNoPrompt = "Please key in your Mcalls Mobile No";
    static String passwordPrompt = "Please key in your password";
    static String login = "Login";
    /**
     * Unlike the LanguageSwitcher default, this ends with "!", so the displayed title changes once
     * useEnglish runs.
     */
    static String redemptionConfirmation = "Redemption Confirmation!";
    static String bapId = "B.A.P. ID";
    static String bap = "B.A.P.";
    static String redemptionAmount = "Redemption Amount";
    static String reference = "Reference";
    static String mmspotOtpTitle = "Mcalls MMspot OTP";
    static String requestOtpLabel = "Request Mcalls MMspot OTP";
    static String noCodeQuestion = "Did not get the code?";
    static String resendCode = "Resend Code";
    static String submit = "Submit";
    static String ok = "OK";
    /**
     * Prefix and suffix of one sentence with a count going between them; neither has a space at
     * the join.
     */
    static String resendWaitPrefix = "You may request for resend code after";
    static String secondsSuffix = "second.";
    static String otp = "OTP";
    static String otpFeeNotice = "OTP notification fee of 0.30 MA will be charged.";
    static String otpPrompt = "Please key in your OTP";
    /**
     * Both length messages name six digits, which together describe an exact OTP length.
     */
    static String otpMinLengthError = "OTP must have at least 6 digits";
    static String otpMaxLengthError = "OTP can only contain maximum 6 digits";
    static String amountPositiveError = "Redemption amount must greater than zero (0)";
    static String amountNumericError = "Redemption amount must be numeric format";
    static String error = "Error";
    static String redemptionInfoRequired = "Please specify your MMspot redemption info";
    static String sdkSetupRequired = "Please setup your MMspot SDK";
    static String registerRedemptionTitle = "Register Redemption Confirmation";
    static String unregisterRedemptionTitle = "Unregister Redemption Confirmation";
    /**
     * The wording differs from the LanguageSwitcher default, which lacks "again", so calling
     * useEnglish changes this message rather than leaving it as it was.
     */
    static String tryOtherNumberMessage = "Please try again with others number";
    static String mmspotId = "MMSpot ID";
    static String name = "Name";
    static String invalidToken = "Invalid Token";
    static String sessionExpired = "Session expired";
    static String mcallsNumber = "Mcalls Number";
    static String loginPassword = "Login Password";
}
