/*
 * An emoji catalogue read from JSON. WriteKeybordBox turns each entry's image name into a drawable
 * id and inserts that name into the text.
 */
package com.mibevio.hfnu.appui.main.ui.bean;

import java.util.List;

/**
 * The emoji list: each emoji's picture (a drawable of that name) and the string it is sent as.
 */
public class Smile {
    private List<SourceExpressionsBean> sourceExpressions;

    public List<SourceExpressionsBean> getSourceExpressions() {
        return sourceExpressions;
    }

    public static class SourceExpressionsBean {
        /**
         * This is looked up as a drawable resource name, so it must match a drawable in the app.
         */
        private String expressionImageName;
        private String expressionString;

        public String getExpressionImageName() {
            return expressionImageName;
        }

        public String getExpressionString() {
            return expressionString;
        }
    }
}
