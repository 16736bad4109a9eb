package com.belmetor.pedometer.core;

public final class R {
    public static final class attr {
        public static int abstractWheelViewStyle=0x7f01000b;
        /**  If true, all visible items will be shown with its natural size 
         */
        public static int isAllVisible=0x7f010001;
        /**  If true, cyclic scrolling will be used 
         */
        public static int isCyclic=0x7f010008;
        /**  Item offset percent in comparison with wheel view height (from -50 to 50) 
         */
        public static int itemOffsetPercent=0x7f010002;
        /**  Dim alpha for items, beyond active region (from 0 to 255) 
         */
        public static int itemsDimmedAlpha=0x7f010007;
        /**  Horizontal/vertical padding for items in pixels. Ignored if widthPadding/heightPadding attrs are specified 
         */
        public static int itemsPadding=0x7f010003;
        /**  Resource for active region dividers. Optional 
         */
        public static int selectionDivider=0x7f010006;
        /**  Alpha for active region dividers (from 0 to 255) 
         */
        public static int selectionDividerActiveAlpha=0x7f010005;
        /**  Dim alpha for active region dividers, when all items are visible (from 0 to 255) 
         */
        public static int selectionDividerDimmedAlpha=0x7f010004;
        /**  Height for selection dividers 
         */
        public static int selectionDividerHeight=0x7f010009;
        /**  Width for selection dividers 
         */
        public static int selectionDividerWidth=0x7f01000a;
        /**  Number of visible items 
         */
        public static int visibleItems=0x7f010000;
    }
    public static final class drawable {
        public static int ic_launcher=0x7f02001c;
        public static int wheel_bg_hor=0x7f02007d;
        public static int wheel_bg_ver=0x7f02007e;
        public static int wheel_val=0x7f02007f;
    }
    public static final class layout {
        public static int main=0x7f030008;
    }
    public static final class string {
        public static int CannotFindDeviceCheckStart=0x7f050016;
        public static int CannotFindDeviceEnoughPower=0x7f050017;
        public static int CommunicateStart=0x7f050005;
        public static int ContinueToClearData=0x7f050014;
        public static int ContinueToRebindDevice=0x7f050012;
        public static int DesiredCharacteristicIsNotFound=0x7f050019;
        public static int DesiredServiceIsNotFound=0x7f050018;
        public static int FailToReceiveResponse=0x7f05000f;
        public static int FailToSaveToDatabase=0x7f050011;
        public static int FailToStartService=0x7f05001a;
        public static int FailedToExchangeDataWithDevice=0x7f050006;
        public static int Finish=0x7f050008;
        public static int Information=0x7f050009;
        public static int InvalidDataFormatPedoDataCount=0x7f05000b;
        public static int InvalidDataFormatPedoDataFormat=0x7f05000c;
        public static int InvalidDataFormatSleepDataCount=0x7f05000e;
        public static int InvalidDataFormatSleepDataFormat=0x7f05000d;
        public static int InvalidTargetData=0x7f05000a;
        public static int No=0x7f050002;
        public static int OK=0x7f050003;
        public static int SuccessClearData=0x7f050015;
        public static int SuccessRebindDevice=0x7f050013;
        public static int SuccessToImportData=0x7f050010;
        public static int Synchronize=0x7f050004;
        public static int TransferringData=0x7f05001b;
        public static int UnknowFailure=0x7f05001c;
        public static int Warning=0x7f050007;
        public static int Yes=0x7f050001;
        public static int app_name=0x7f050000;
        public static int bluetooth_already_connect = 0x7f050022;
        public static int bluetooth_next_retry_connect_tip = 0x7f050024;
        public static int bluetooth_retry_connecting = 0x7f050023;
        public static int error_bluetooth_disconnect = 0x7f05001f;
        public static int error_bluetooth_not_start=0x7f05001e;
        public static int error_bluetooth_not_start_auto_start=0x7f050021;
        public static int error_bluetooth_not_supported=0x7f05001d;
        public static int error_bluetooth_not_supported_service_not_avail=0x7f050020;
        public static int kg=0x7f050025;
        public static int lbs=0x7f050027;
        public static int mile=0x7f050029;
        public static int km=0x7f050028;
        public static int cm=0x7f05002a;
        public static int inch=0x7f05002b;
        public static int feet_inch=0x7f05002c;
        public static int m=0x7f05002d;
        public static int feet=0x7f05002e;
        public static int pound=0x7f050026;
        public static int km_hour=0x7f05002f;
        public static int mile_hour=0x7f050031;
        public static int min_km=0x7f050030;
        public static int min_mile=0x7f050032;
    }
    public static final class styleable {
    	/**
    	 * <p>Properties that can be used in both vertical and horizontal wheel views
    	 * xml resource
    	 */
    	public static final int[] AbstractWheelView = { 
    	        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
    	        0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
    	        0x7f010008
    	        };

    	    /**
    	     * <p>This symbol is the offset where the isAllVisible
    	     * attribute's value can be found in the AbstractWheelView array.
    	      * <p>Description:  If true, all visible items will be shown with its natural size 
    	      */
    	    public static int AbstractWheelView_isAllVisible = 1;
    	    /**
    	     * <p>This symbol is the offset where the selectionDividerDimmedAlpha
    	     * attribute's value can be found in the AbstractWheelView array.
    	      * <p>Description:  Dim alpha for active region dividers, when all items are visible (from 0 to 255) 
    	      */
    	    public static int AbstractWheelView_selectionDividerDimmedAlpha = 4;
    	    /**
    	     * <p>This symbol is the offset where the visibleItems
    	     * attribute's value can be found in the AbstractWheelView array.
    	      * <p>Description:  Number of visible items 
    	      */
    	    public static int AbstractWheelView_visibleItems = 0;

    	    /**
    	     * <p>This symbol is the offset where the selectionDividerActiveAlpha
    	     * attribute's value can be found in the AbstractWheelView array.
    	      * <p>Description:  Alpha for active region dividers (from 0 to 255) 
    	      */
    	    public static int AbstractWheelView_selectionDividerActiveAlpha = 5;
    	    /**
    	     * <p>This symbol is the offset where the itemOffsetPercent
    	     * attribute's value can be found in the AbstractWheelView array.
    	      * <p>Description:  Item offset percent in comparison with wheel view height (from -50 to 50) 
    	      */
    	    public static int AbstractWheelView_itemOffsetPercent = 2;

    	    /**
    	     * <p>This symbol is the offset where the selectionDivider
    	     * attribute's value can be found in the AbstractWheelView array.
    	      * <p>Description:  Resource for active region dividers. Optional 
    	      */
    	    public static int AbstractWheelView_selectionDivider = 6;

    	    /**
    	     * <p>This symbol is the offset where the itemsDimmedAlpha
    	     * attribute's value can be found in the AbstractWheelView array.
    	      * <p>Description:  Dim alpha for items, beyond active region (from 0 to 255) 
    	      */
    	    public static int AbstractWheelView_itemsDimmedAlpha = 7;

    	    /**
    	     * <p>This symbol is the offset where the isCyclic
    	     * attribute's value can be found in the AbstractWheelView array.
    	      * <p>Description:  If true, cyclic scrolling will be used 
    	      */
    	    public static int AbstractWheelView_isCyclic = 8;

    	    /**
    	     * <p>This symbol is the offset where the itemsPadding
    	     * attribute's value can be found in the AbstractWheelView array.
    	      * <p>Description:  Horizontal/vertical padding for items in pixels. Ignored if
    	      * widthPadding/heightPadding attrs are specified 
    	      */
    	    public static int AbstractWheelView_itemsPadding = 3;

    /**
     * <p>This symbol is the offset where the selectionDividerHeight
     * attribute's value can be found in the WheelVerticalView array.
      * <p>Description:  Height for selection dividers 
      */
    public static int WheelVerticalView_selectionDividerHeight = 0;

    

    /**
     * <p>This symbol is the offset where the selectionDividerWidth
     * attribute's value can be found in the WheelHorizontalView array.
      * <p>Description:  Width for selection dividers 
      */
    public static int WheelHorizontalView_selectionDividerWidth = 0;
    
    /**
     * <p> Properties, that can be used in vertical wheels view xml resource
     */
    public static final int[] WheelVerticalView = new int[] {
    	0x7f010009
    };
    
    /**
     * <p> Properties, that can be used in horizontal wheels view xml resource
     */
    public static final int[] WheelHorizontalView = new int[] {
    	0x7f01000a
    };
}
}
