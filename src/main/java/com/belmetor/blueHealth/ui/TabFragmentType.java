/*
 * Groups three enums that tie tab and fragment kinds to fixed int codes, which are read through
 * getValue.
 */
package com.belmetor.blueHealth.ui;

public class TabFragmentType {
	public static enum HeartRateTabFragmentType {
        
		HeartDetail (0),
		HeartBarChart (1),
		HeartGraphic (2),
		MainTab (3),
		;

        /**
         * Set once in the constructor; in each enum the codes run from 0 in declaration order.
         */
        private int code;
		HeartRateTabFragmentType(int nCode)
		{
			this.code = nCode;
		}
		public int getValue(){
			return code;
		}
		/**
		 * Returns the code as decimal text, e.g. "2" for HeartGraphic, so name() is needed to get
		 * the constant's name.
		 */
		public String toString()
		{
			return String.valueOf(this.code);
		}
		
    }
	
	public static enum GraphicTabFragmentType {
        
		Back (0),
		Analyze (1),
		BarChart (2),
		Graphic (3),
		;

        private int code;
		GraphicTabFragmentType(int nCode)
		{
			this.code = nCode;
		}
		public int getValue(){
			return code;
		}
		public String toString()
		{
			return String.valueOf(this.code);
		}
		
    }

	public static enum MainTabFragmentType {
	        
			PedoDaily (0),
			SleepDaily (1),
			PedoHistory (2),
			SleepHistory (3),
			HeartRate (4),
			UserSetting (5),
			;
	
	        private int code;
			MainTabFragmentType(int nCode)
			{
				this.code = nCode;
			}
			public int getValue(){
				return code;
			}
			public String toString()
			{
				return String.valueOf(this.code);
			}
			
	    }
}
