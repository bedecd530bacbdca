/*
 * Holds the table names, column names and small constants used to move data from the V2 database
 * layout to V3. Each nested interface pairs a V2 column array with a V3 array of the same length,
 * and entries at the same index correspond. For example, "serverurl" at index 0 of
 * V2_FUMO_TO_ACTIONINFO pairs with "downloadDescriptorUrl" at index 0 of V3_ACTIONINFO_COLUMNS.
 * UPGRADE_COUNT and IDM_UPGRADE_MAX_COUNT number the upgrade steps, and the SQL fragments help
 * build select statements. All fields are implicitly public static final because they are declared
 * in an interface.
 */
package com.dorbevia.fotaagent.enabler.database;

public interface IDMDatabaseUpgradeInterface {

	/**
	 * Indexed by IDM_CHECK_ROOTING (0) and IDM_COLUMN_INDEX (1). No constant here names the third
	 * entry, "wifionlydownload", at index 2.
	 */
	public final String[] V2_FUMO_TO_V3NODE = {
			"checkRooting",			/* IDM_CHECK_ROOTING */
			"priority",				/* IDM_COLUMN_INDEX */
			"wifionlydownload"
	};
	
	public final String V2_FUMO_TABLE    	     = "fumo";   
	public final String V2_FUMO_REPORTURI_COLUMN = "reporturi";
	public final String V2_CHECKROOTING_COLUMN   = "checkRooting";
	public final String V2_PRIORITY_COLUMN	     = "priority";
	public final String V2_STATUS_COLUMN			= "status";
	public final String V2_FORCE_COLUMN			 = "force";
	public final String V2_NOTIEVENT_COLUMN 		= "notievent";


	public final String V2_PROFILELIST_TABLE 		= "profilelist";   
	public final String V2_CURRENTVERSION_COLUMN 	= "currentversion";
	public final String V2_OPTIONALUPDATE_COLUMN 	= "optionalupdate";
	public final String V2_SAVEDELTAFILEINDEX_COLUMN = "savedeltafileindex";
	
	public final String V2_POSTPONE_TABLE     		= "postpone"; 
	public final String V2_CURRENTTIME_COLUMN 		= "currenttime";
	public final String V2_ENDTIME_COLUMN 			= "endtime";
	public final String V2_POSTPONETIME_COLUMN 		= "postponetime";
	public final String V2_POSTPONEMAXCOUNT_COLUMN 	= "postponemaxcount";

	public final String V2_OBJECTHASH_COLUMN			= "objecthash";
	public final String V2_OBJECTSIZE_COLUMN			= "objectsize";
	public final String V2_CACHEMARGIN_COLUMN		= "cachemargin";
	public final String V2_WIFIONLYDOWNLOAD_COLUMN  = "wifionlydownload";

	public final int IDM_WIFI_ONLY_DOWNLOAD        	= 1;
	
	public final int IDM_CHECK_ROOTING				= 0;
	public final int IDM_COLUMN_INDEX				= 1;

	/**
	 * These are five consecutive notification modes, numbered 0 to 4.
	 */
	public final int V2_NOTI_MODE_NONE				= 0;
	public final int V2_NOTI_MODE_NOT_SPECIFIED		= 1;
	public final int V2_NOTI_MODE_BACKGROUND		= 2;
	public final int V2_NOTI_MODE_INFORMATIVE		= 3;
	public final int V2_NOTI_MODE_INTERACTIVE		= 4;

	public final String[] V2_POSTPONE_TO_V3NODE = {
			"postponemaxcount",
			"force"
	};

	/**
	 * Only the letter case of the second name changes, from "corpid" to "corpId". The first pair,
	 * "targetversion" and "b2btarget", is a full rename.
	 */
	public interface BasicInfoUpgrade{
		public final String[] V2_PROFILELIST_COLUMNS = {
				"targetversion",
				"corpid",
		};

		public final String[] V3_BASICINFO_COLUMNS = {
				"b2btarget",
				"corpId"
		};
	}	

	/**
	 * Some pairs keep the same name, such as "objectsize" and "correlator". Others are renamed,
	 * such as "resultcode" to "dmresultcode".
	 */
	public interface ActionInfoUpgrade{
		public final String[] V2_FUMO_TO_ACTIONINFO = {
				"serverurl",
				"objectdownloadurl",
				"statusnotifyurl",
				"objectsize",
				"contenttype",
				"reporturi",
				"correlator",
				"description",
				"resultcode",
				"currentdownloadmode",
				"downloadResultcode",
		};
		
		public final String[] V3_ACTIONINFO_COLUMNS = {
				"downloadDescriptorUrl",
				"objectUrl",
				"notifyurl",
				"objectsize",
				"downloadType",
				"reportUrl",
				"correlator",
				"description",
				"dmresultcode",
				"currentdownloadmode",
				"downloadReportCode",
		};
	}

	/**
	 * The two arrays differ only at index 3, where "postponedownload" becomes "postponestatus".
	 */
	public interface PostPoneUpgrade{
		public final String[] V2_POSTPONE_COLUMNS = {
				"currenttime",
				"endtime",
				"postponecount",
				"postponedownload",
				"currentversion",
				"autoinstall",
				"wifipostponecount",
				"afterdownloadbatterystatus",
				"postponetime",
		};
                
		public final String[] V3_POSTPONE_COLUMNS = {
				"currenttime",
				"endtime",
				"postponecount",
				"postponestatus",
				"currentversion",
				"autoinstall",
				"wifipostponecount",
				"afterdownloadbatterystatus",
				"postponetime",
		};
	}

	/**
	 * The V2 "reporturi" value lines up with the V3 column "path", while "correlator" keeps its
	 * name.
	 */
	public interface ExecInfoUpgrade{
		public final String[] V2_FUMO_TO_V3EXECINFO = {
				"reporturi",
				"correlator",
		};
		
		public final String[] V3_EXECINFO_COLUMNS = {
				"path",
				"correlator",
		};
	}
	
	/**
	 * Of the 17 pairs, six change name, such as "networkconntype" to "downloadconntype". The rest
	 * stay the same.
	 */
	public interface FumoUpgrade{
		public final String[] V2_FUMO_COLUMNS = {
				"objectdownloadurl",
				"statusnotifyurl",
				"batteryinstalllevel",
				"downloadResultcode",
				"optionalcancel",
				"objecthash",
				"cachemargin",
				"datamargin",
				"deltaweight",
				"networkconntype",
				"dataappweight",
				"objectsize",
				"resultcode",
				"contenttype",
				"description",
				"accepttype",
				"updatefwver",
		};

		public final String[] V3_FUMO_COLUMNS = {
				"objecturl",
				"notifyurl",
				"batterylevel",
				"downloadresultcode",
				"optionalcancel",
				"objecthash",
				"cachemargin",
				"datamargin",
				"deltaweight",
				"downloadconntype",
				"dataappweight",
				"objectsize",
				"resultcode",
				"contenttype",
				"description",
				"accepttype",
				"updatefw",
		};
	}

	enum UPGRADE_COUNT {
		/* Each constant's ordinal is the index of a database upgrade step */
		IDM_UPGRADE_NONE,
		IDM_UPGRADE_FIRST,
		IDM_UPGRADE_SECOND,
		IDM_UPGRADE_THIRD,
		IDM_UPGRADE_FOURTH,
		IDM_UPGRADE_FIFTH,
		IDM_UPGRADE_SIXTH,
		IDM_UPGRADE_SEVENTH;

		/**
		 * The array is cached once because values() returns a new array on every call.
		 */
		private static final UPGRADE_COUNT values[] = UPGRADE_COUNT.values();
		/**
		 * This maps an ordinal back to its constant, so 3 gives IDM_UPGRADE_THIRD. A negative
		 * index or one above 7 turns the array index exception into an IllegalArgumentException.
		 */
		public static UPGRADE_COUNT valueOf(final int i) {
			try {
				return values[i];
			}
			catch (final ArrayIndexOutOfBoundsException ex) {
				throw new IllegalArgumentException(ex);
			}
		}
	}


	/**
	 * The value equals the number of UPGRADE_COUNT constants, counting IDM_UPGRADE_NONE.
	 */
	public static final int IDM_UPGRADE_MAX_COUNT  = 8;

	/**
	 * Each fragment carries its own spaces, so joining select, a column, from and a table gives
	 * "select col from table".
	 */
	public static final String IDM_SQL_SELECT = "select ";
	public static final String IDM_SQL_FROM   = " from ";

}
