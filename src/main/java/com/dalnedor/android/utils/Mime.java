package com.dalnedor.android.utils;

public class Mime {

    public enum TYPE {
        PDF("application/pdf", ".pdf");

        private final String value;
        private final String extension;

        TYPE(String value, String extension) {
            this.value = value;
            this.extension = extension;
        }

        public String getValue() {
            return value;
        }

        public String getExtension() {
            return extension;
        }
    }
}
