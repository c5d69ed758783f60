package com.solvira.mytrot_youngtak.util;

/**
 * Fixed code tables.
 */
public class CodeUtil {

    public static class Code {
        public int code;
        public String codeName;

        public Code(int code, String codeName) {
            this.code = code;
            this.codeName = codeName;
        }
    }

    /** Reasons a post can be reported for; codes start at 1. */
    public static Code[] codeReportBoardArr = {
            new Code(1, "욕설/비방"),
            new Code(2, "음란/선정성"),
            new Code(3, "광고/홍보"),
            new Code(4, "도배"),
            new Code(5, "개인정보 노출"),
            new Code(6, "기타"),
    };

    public static int getReportBoardCode(int position) {
        return codeReportBoardArr[position].code;
    }

    /** The affiliate ad put into the More tab's web view; the ad partner is not part of this build, so it is empty. */
    public static String getCoupangUrl() {
        return "";
    }
}
