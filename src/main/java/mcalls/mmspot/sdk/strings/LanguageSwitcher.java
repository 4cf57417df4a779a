/*
 * Keeps the UI texts in public static fields that start out in English; useEnglish or useChinese
 * overwrites all of them at once from the package-private EnglishStrings or ChineseStrings fields.
 * Because the fields are reassigned rather than looked up per language, code that reads a field
 * after a switch gets the new text, while a string read and kept earlier stays in the old
 * language. Nothing synchronizes the swap, and any caller can also overwrite a single field
 * directly.
 */
package mcalls.mmspot.sdk.strings;

// Holds the current UI texts; useEnglish()/useChinese() swap in the chosen language.
public class LanguageSwitcher {
    /**
     * These defaults apply until a switch method runs; they equal the EnglishStrings texts except
     * for redemptionConfirmation and tryOtherNumberMessage.
     */
    public static String mcallsMobileNoLabel = "Mcalls Mobile No";
    public static String passwordLabel = "Password";
    public static String enterMobileNoHint = "Enter Mobile No.";
    public static String enterPasswordHint = "Enter Password";
    public static String mcallsMobileNoPrompt = "Please key in your Mcalls Mobile No";
    public static String passwordPrompt = "Please key in your password";
    public static String loginLabel = "Login";
    /**
     * This lacks the "!" of EnglishStrings.redemptionConfirmation, so the title reads differently
     * before and after useEnglish.
     */
    public static String redemptionConfirmation = "Redemption Confirmation";
    public static String bapId = "B.A.P. ID";
    public static String bap = "B.A.P.";
    public static String redemptionAmount = "Redemption Amount";
    public static String reference = "Reference";
    public static String mmspotOtpTitle = "Mcalls MMspot OTP";
    public static String requestOtpLabel = "Request Mcalls MMspot OTP";
    public static String noCodeQuestion = "Did not get the code?";
    public static String resendCode = "Resend Code";
    public static String submit = "Submit";
    public static String okLabel = "OK";
    public static String resendWaitPrefix = "You may request for resend code after";
    public static String secondsSuffix = "second.";
    public static String otp = "OTP";
    public static String otpFeeNotice = "OTP notification fee of 0.30 MA will be charged.";
    public static String otpPrompt = "Please key in your OTP";
    public static String otpMinLengthError = "OTP must have at least 6 digits";
    public static String otpMaxLengthError = "OTP can only contain maximum 6 digits";
    public static String amountPositiveError = "Redemption amount must greater than zero (0)";
    public static String amountNumericError = "Redemption amount must be numeric format";
    public static String errorLabel = "Error";
    public static String redemptionInfoRequired = "Please specify your MMspot redemption info";
    public static String sdkSetupRequired = "Please setup your MMspot SDK";
    public static String registerRedemptionTitle = "Register Redemption Confirmation";
    public static String unregisterRedemptionTitle = "Unregister Redemption Confirmation";
    /**
     * EnglishStrings has "try again with", so useEnglish replaces this default with the longer
     * text.
     */
    public static String tryOtherNumberMessage = "Please try with others number";
    public static String mmspotId = "MMSpot ID";
    public static String name = "Name";
    public static String invalidToken = "Invalid Token";
    public static String sessionExpired = "Session expired";

    /**
     * Assigns every one of the 37 fields declared above, so switching back from Chinese leaves no
     * Chinese text behind. A field added here must also be assigned in both switch methods, or it
     * keeps whichever language was set before.
     */
    public static void useEnglish() {
        mcallsMobileNoLabel = EnglishStrings.mcallsMobileNo;
        passwordLabel = EnglishStrings.password;
        enterMobileNoHint = EnglishStrings.enterMobileNoHint;
        enterPasswordHint = EnglishStrings.enterPasswordHint;
        mcallsMobileNoPrompt = EnglishStrings.mcallsMobileNoPrompt;
        passwordPrompt = EnglishStrings.passwordPrompt;
        loginLabel = EnglishStrings.login;
        redemptionConfirmation = EnglishStrings.redemptionConfirmation;
        bapId = EnglishStrings.bapId;
        bap = EnglishStrings.bap;
        redemptionAmount = EnglishStrings.redemptionAmount;
        reference = EnglishStrings.reference;
        mmspotOtpTitle = EnglishStrings.mmspotOtpTitle;
        requestOtpLabel = EnglishStrings.requestOtpLabel;
        noCodeQuestion = EnglishStrings.noCodeQuestion;
        resendCode = EnglishStrings.resendCode;
        submit = EnglishStrings.submit;
        okLabel = EnglishStrings.ok;
        // The prefix and suffix are separate fields with a count going between them, so both
        // switch methods must update the pair together.
        resendWaitPrefix = EnglishStrings.resendWaitPrefix;
        secondsSuffix = EnglishStrings.secondsSuffix;
        otp = EnglishStrings.otp;
        otpFeeNotice = EnglishStrings.otpFeeNotice;
        otpPrompt = EnglishStrings.otpPrompt;
        // Assignment order has no effect here, since each line writes a different field from a
        // fixed source string.
        otpMaxLengthError = EnglishStrings.otpMaxLengthError ;
        otpMinLengthError = EnglishStrings.otpMinLengthError;
        amountPositiveError = EnglishStrings.amountPositiveError;
        amountNumericError = EnglishStrings.amountNumericError;
        tryOtherNumberMessage = EnglishStrings.tryOtherNumberMessage;
        // Several targets carry a Label suffix (errorLabel, okLabel, loginLabel) that their source
        // names lack.
        errorLabel = EnglishStrings.error;
        invalidToken = EnglishStrings.invalidToken;
        sessionExpired = EnglishStrings.sessionExpired;
        redemptionInfoRequired = EnglishStrings.redemptionInfoRequired;
        sdkSetupRequired = EnglishStrings.sdkSetupRequired;
        registerRedemptionTitle = EnglishStrings.registerRedemptionTitle;
        unregisterRedemptionTitle = EnglishStrings.unregisterRedemptionTitle;
        mmspotId = EnglishStrings.mmspotId;
        name = EnglishStrings.name;
    }

    /**
     * Mirrors useEnglish field for field, but ChineseStrings names differ from the targets (bapId
     * takes partnerAccount, invalidToken takes codeInvalid), so check any new pairing by meaning.
     */
    public static void useChinese() {
        mcallsMobileNoLabel = ChineseStrings.mcallsNumber;
        passwordLabel = ChineseStrings.password;
        enterMobileNoHint = ChineseStrings.inputMcallsNumber;
        enterPasswordHint = ChineseStrings.inputPassword;
        mcallsMobileNoPrompt = ChineseStrings.mcallsNumberPrompt;
        passwordPrompt = ChineseStrings.passwordPrompt;
        loginLabel = ChineseStrings.login;
        redemptionConfirmation = ChineseStrings.yiwuConfirm;
        bapId = ChineseStrings.partnerAccount;
        bap = ChineseStrings.partner;
        redemptionAmount = ChineseStrings.yiwuAmount;
        reference = ChineseStrings.remark;
        mmspotOtpTitle = ChineseStrings.mcallsOneTimePassword;
        requestOtpLabel = ChineseStrings.requestOneTimePassword;
        noCodeQuestion = ChineseStrings.noOtpReceived;
        resendCode = ChineseStrings.resend;
        submit = ChineseStrings.submit;
        okLabel = ChineseStrings.ok;
        resendWaitPrefix = ChineseStrings.canResendAfter;
        secondsSuffix = ChineseStrings.secondsLater;
        otp = ChineseStrings.oneTimePassword;
        otpFeeNotice = ChineseStrings.otpFeeNotice;
        otpPrompt = ChineseStrings.oneTimePasswordPrompt;
        otpMaxLengthError = ChineseStrings.otpMaxLengthError;
        otpMinLengthError = ChineseStrings.otpMinLengthError;
        amountPositiveError = ChineseStrings.amountPositiveError;
        amountNumericError = ChineseStrings.amountNumericError;
        tryOtherNumberMessage = ChineseStrings.useOtherNumber;
        errorLabel = ChineseStrings.error;
        invalidToken = ChineseStrings.codeInvalid;
        sessionExpired = ChineseStrings.periodExpired;
        redemptionInfoRequired = ChineseStrings.redemptionInfoRequired;
        sdkSetupRequired = ChineseStrings.sdkSetupRequired;
        registerRedemptionTitle = ChineseStrings.setYiwuConfirm;
        unregisterRedemptionTitle = ChineseStrings.cancelYiwuConfirm;
        mmspotId = ChineseStrings.mmspotAccount;
        // After this call every field holds Chinese text until useEnglish runs or a caller assigns
        // a field.
        name = ChineseStrings.userName;
    }
}
