/*
 * Holds version data and a list of sensitive words, with the version fields grouped in the nested
 * VersionBean. Both top-level fields are null until set. The getters return the stored references
 * themselves, so changes made through a returned list or VersionBean show up in this object.
 */
package com.m.seek.android.model.login;

import java.util.List;

public class WelcomeBean {

    private VersionBean version;
    /**
     * Null until set; null and an empty list are not told apart here.
     */
    private List<String> sensitive_word;

    public VersionBean getVersion() {
        return version;
    }

    public void setVersion(VersionBean version) {
        this.version = version;
    }

    public List<String> getSensitive_word() {
        return sensitive_word;
    }

    public void setSensitive_word(List<String> sensitive_word) {
        this.sensitive_word = sensitive_word;
    }

    /**
     * Static nested class, so it can be created without a WelcomeBean. Every field, including the
     * version codes, is a String, so versions must be parsed before they are compared: compared as
     * text, "10" sorts before "9".
     */
    public static class VersionBean {

        private String key_id;
        private String verName;
        private String verCode;
        private String verContent;
        private String function_list;
        private String verDownUrl;
        /**
         * Stored apart from verCode, and nothing here relates the two, so any comparison between
         * them is left to callers.
         */
        private String force_verCode;
        /**
         * Kept as a String rather than a boolean, so callers decide which values mean shown.
         */
        private String showMbao;

        public String getKey_id() {
            return key_id;
        }

        public void setKey_id(String key_id) {
            this.key_id = key_id;
        }

        public String getVerName() {
            return verName;
        }

        public void setVerName(String verName) {
            this.verName = verName;
        }

        public String getVerCode() {
            return verCode;
        }

        public void setVerCode(String verCode) {
            this.verCode = verCode;
        }

        public String getVerContent() {
            return verContent;
        }

        public void setVerContent(String verContent) {
            this.verContent = verContent;
        }

        public String getFunction_list() {
            return function_list;
        }

        public void setFunction_list(String function_list) {
            this.function_list = function_list;
        }

        public String getVerDownUrl() {
            return verDownUrl;
        }

        public void setVerDownUrl(String verDownUrl) {
            this.verDownUrl = verDownUrl;
        }

        public String getForce_verCode() {
            return force_verCode;
        }

        public void setForce_verCode(String force_verCode) {
            this.force_verCode = force_verCode;
        }

        public String getShowMbao() {
            return showMbao;
        }

        public void setShowMbao(String showMbao) {
            this.showMbao = showMbao;
        }
    }
}
