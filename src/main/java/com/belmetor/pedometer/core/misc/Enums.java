/*
 * Groups the app's small enums, most of which pair each constant with an int code used outside the
 * enum. For those coded enums, getValue returns the code and toString returns the same code as
 * decimal text. A static valueOf(int) maps a code back to a constant and falls back to a fixed
 * default for unknown input, so it never yields null. LangType also carries a two-letter language
 * string, with codeOf for the reverse lookup, while ImageNumberType carries no code at all.
 */
package com.belmetor.pedometer.core.misc;

public class Enums {


    /**
     * Codes run 0 to 5 in declaration order, so here ordinal() happens to equal getValue().
     */
    public enum AppType{
        BlueHealth(0),
        Wefit(1),
        Xfit(2),
        SmartPulseMonitor(3),
        iHealth(4),
        NewBee(5),
        ;

        private int code;

        private AppType(int nCode) {
            code = nCode;
        }

        public int getValue() {
            return code;
        }

        /**
         * Returns the code rather than the name, so string concatenation or logging prints a
         * digit: "" + AppType.Xfit gives "2", and name() is needed to get "Xfit".
         */
        public String toString(){
            return String.valueOf(code);
        }

        /**
         * Overloads the generated valueOf(String) and never returns null. Unknown codes fall back
         * to Xfit.
         */
        public static AppType valueOf(int value) {
            AppType stateEnum = null;

            // Code 2 has no case of its own; it reaches Xfit through default, together with every
            // out-of-range value such as -1 or 6.
            switch (value) {
                case 0:
                    stateEnum = BlueHealth;
                    break;

                case 1:
                    stateEnum = Wefit;
                    break;

                case 3:
                    stateEnum = SmartPulseMonitor;
                    break;

                case 4:
                    stateEnum = iHealth;
                    break;

                case 5:
                    stateEnum = NewBee;
                    break;

                default:
                    stateEnum = Xfit;
                    break;
            }

            return stateEnum;
        }
    }

    public enum PlusType{
        PLUS_NONE(-1),
        PLUS_FIT(0),
        PLUS_HEALTH(1),
        PLUS_SPORT(2),
        ;

        private int code;

        private PlusType(int nCode) {
            code = nCode;
        }

        public int getValue() {
            return code;
        }

        public String toString(){
            return String.valueOf(code);
        }

        public static PlusType valueOf(int value) {
            PlusType stateEnum = null;

            switch (value) {
                case 0:
                    stateEnum = PLUS_FIT;
                    break;


                case 1:
                    stateEnum = PLUS_HEALTH;
                    break;

                case 2:
                    stateEnum = PLUS_SPORT;
                    break;
                // Any code outside 0..2 lands here, including -1, so valueOf(-1) yields PLUS_FIT
                // and no int maps back to PLUS_NONE.
                default:
                    stateEnum = PLUS_FIT;
                    break;
            }

            return stateEnum;
        }
    }

    public enum GenderType{
        GENDER_MALE(0),
        GENDER_FEMALE(1),
        ;

        private int code;

        private GenderType(int nCode) {
            code = nCode;
        }

        public int getValue() {
            return code;
        }

        public String toString(){
            return String.valueOf(code);
        }

        public static GenderType valueOf(int value) {
            GenderType stateEnum = null;

            switch (value) {

                case 0:
                    stateEnum = GENDER_MALE;
                    break;

                case 1:
                    stateEnum = GENDER_FEMALE;
                    break;
                // Any code other than 0 or 1 is read as GENDER_MALE.
                default:
                    stateEnum = GENDER_MALE;
                    break;
            }

            return stateEnum;
        }
    }

    public enum LangType{
        /**
         * The int code is what getValue, toString and valueOf(int) use; the lowercase string is
         * what getLangCode returns and codeOf matches.
         */
        EN(0,"en"),//English
        ZH(1,"zh"),// Chinese
        DE(2,"de"),//German
        JA(3,"ja"),//Japanese
        RU(4,"ru"),//Russian
        ES(5,"es"),//Spanish
        FR(6,"fr"),//French
        ;

        private int code;
        private String langCode;

        private LangType(int nCode,String langCode) {
            this.code = nCode;
            this.langCode =langCode;
        }

        public int getValue() {
            return code;
        }

        public String getLangCode() {
            return langCode;
        }

        public String toString(){
            return String.valueOf(code);
        }

        public static LangType valueOf(int value) {
            LangType stateEnum = null;

            switch (value) {
                case 0:
                    stateEnum = EN;
                    break;

                case 1:
                    stateEnum = ZH;
                    break;

                case 2:
                    stateEnum = DE;
                    break;

                case 3:
                    stateEnum = JA;
                    break;

                case 4:
                    stateEnum = RU;
                    break;

                case 5:
                    stateEnum = ES;
                    break;

                case 6:
                    stateEnum = FR;
                    break;

                // Codes outside 0..6 fall back to EN, the same constant codeOf gives for strings
                // it does not know.
                default:
                    stateEnum = EN;
                    break;
            }

            return stateEnum;
        }

        public static LangType codeOf(String value){
            LangType stateEnum = null;

            // unknown or missing codes fall back to English
            if (value == null) {
                return EN;
            }

            // The null check above is required because switching on a null String throws
            // NullPointerException; matching uses equals, so it is case-sensitive and exact: "ZH"
            // or "zh-CN" both take default and give EN.
            switch (value) {
                case "en":
                    stateEnum = EN;
                    break;

                case "zh":
                    stateEnum = ZH;
                    break;

                case "de":
                    stateEnum = DE;
                    break;

                case "ja":
                    stateEnum = JA;
                    break;

                case "ru":
                    stateEnum = RU;
                    break;

                case "es":
                    stateEnum = ES;
                    break;

                case "fr":
                    stateEnum = FR;
                    break;

                default:
                    stateEnum = EN;
                    break;
            }

            return stateEnum;
        }

        /**
         * Returns the same int as getValue.
         */
        public int value() {
            return code;
        }

    }

    public enum MeasureUnit{
        MEASURE_UNIT_METRIC(0),
        MEASURE_UNIT_ENGLISH(1),
        ;

        private int code;

        private MeasureUnit(int nCode) {
            code = nCode;
        }

        public int getValue() {
            return code;
        }

        public String toString(){
            return String.valueOf(code);
        }

        public static MeasureUnit valueOf(int value) {
            MeasureUnit stateEnum = null;

            switch (value) {
                case 0:
                    stateEnum = MEASURE_UNIT_METRIC;
                    break;

                case 1:
                    stateEnum = MEASURE_UNIT_ENGLISH;
                    break;
                // Any code other than 0 or 1 is treated as metric.
                default:
                    stateEnum = MEASURE_UNIT_METRIC;
                    break;
            }

            return stateEnum;
        }

        public int value() {
            return code;
        }

    }

    /**
     * Constants are declared out of code order, so ordinal() and getValue() differ:
     * STATISTICS_ACTIVITY_TIME has ordinal 1 but code 3, and STATISTICS_DISTANCE has ordinal 3 but
     * code 1. Storing or sending ordinal() instead of getValue() would swap these two when read
     * back with valueOf(int).
     */
    public enum StatisticsType {
        STATISTICS_STEP(0),
        STATISTICS_ACTIVITY_TIME(3),
        STATISTICS_CALORIES(2),
        STATISTICS_DISTANCE(1),

        STATISTICS_AVG_SPEED(4),
        STATISTICS_AVG_PACE(5),

        STATISTICS_SLEEP_ACTUAL_SLEEP_TIME(6),
        STATISTICS_SLEEP_TIMES_AWAKEN(7),
        STATISTICS_SLEEP_IN_BED_TIME(8),

        STATISTICS_HEART_RATE(9)
        ;

        private int code;

        private StatisticsType(int nCode) {
            code = nCode;
        }

        public int getValue() {
            return code;
        }

        public String toString(){
            return String.valueOf(code);
        }

        public static StatisticsType valueOf(int value) {
            StatisticsType stateEnum = null;

            switch (value) {

                case 0:
                    stateEnum = STATISTICS_STEP;
                    break;

                case 1:
                    stateEnum = STATISTICS_DISTANCE;
                    break;

                case 2:
                    stateEnum = STATISTICS_CALORIES;
                    break;

                case 3:
                    stateEnum = STATISTICS_ACTIVITY_TIME;
                    break;

                case 4:
                    stateEnum = STATISTICS_AVG_SPEED;
                    break;

                case 5:
                    stateEnum = STATISTICS_AVG_PACE;
                    break;

                case 6:
                    stateEnum = STATISTICS_SLEEP_ACTUAL_SLEEP_TIME;
                    break;

                case 7:
                    stateEnum = STATISTICS_SLEEP_TIMES_AWAKEN;
                    break;

                case 8:
                    stateEnum = STATISTICS_SLEEP_IN_BED_TIME;
                    break;

                case 9:
                    stateEnum = STATISTICS_HEART_RATE;
                    break;

                // The fallback here is STATISTICS_ACTIVITY_TIME, not the code-0 STATISTICS_STEP,
                // so valueOf(10) or valueOf(-1) returns the constant whose getValue() is 3.
                default:
                    stateEnum = STATISTICS_ACTIVITY_TIME;
                    break;

            }

            return stateEnum;
        }
    }

    /**
     * Unlike the enums above it has no code field, so its constants are identified only by name()
     * and ordinal(), and inserting or reordering constants changes every later ordinal.
     */
    public enum ImageNumberType {
        Target_Step_Count,
        Target_Kaluri_Burns,
        Target_Distance,
        Pedo_Date_List_Date_Number,
        Last_Update_Number,
    }
}
