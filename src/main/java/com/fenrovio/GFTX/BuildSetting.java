/*
 * Defines build-time constants: market, login, ad, push, analytics and social ids, language ids
 * with their subtag strings, debug levels, a build stamp and a root URL. A few getters expose
 * them, and two lookups map config-tag ids to values. The target language id indexes k_LangSubs,
 * so the two must stay in step. For an unhandled tag, the lookups return 0 or an empty string.
 */
package com.fenrovio.GFTX;

public abstract class BuildSetting {
	
	/**
	 * Indexed by language id, so the order must match the kENVLang_ constants below: index 0 is
	 * "en" through index 5, which is "ru".
	 */
	protected static final String[] k_LangSubs = {"en", "sc", "tc", "jp","kr","ru" }; 
	
	
	/**
	 * Market ids. MarketHelper.Init falls back to kMarketId_ML (0) when no helper subclass has
	 * registered.
	 */
	public static final int           kMarketId_ML        = 0;
	public static final int           kMarketId_MZW       = 1;
	public static final int           kMarketId_91        = 2;
	public static final int           kMarketId_UC        = 3;
	public static final int           kMarketId_DownJoy   = 4;
	public static final int           kMarketId_MLi       = 5;
	public static final int           kMarketId_PP        = 6;
	
	public static final int           kMarket_IAPId_AppStore      = 200;
	
	public static final int           kMarketId_LoginID_Facebook      = 100;
	
	/////===== TODO : config bellow to support other ad/push /////==========	
	public static final int           kMarketId_ADSId_Admob      = 400;
	public static final int           keMarketId_PushId_Jpush    = 500;
	public static final int           kMarketId_AnalyticsId_Umeng  = 600;
	public static final int           kMarketId_SocialId_Facebook      = 300;
	public static final int           kMarketId_SocialId_Twitter      = 301;
	public static final int           kMarketId_SocialId_SinaWeibo      = 302;
	
	
	/**
	 * Must be a valid index into k_LangSubs (0..5). With 1, GetTargetLangSub returns "sc",
	 * matching kENVLang_SC.
	 */
	public static final int           TargetLangId              = (1);
	static protected int              GetTargetLang()               { return TargetLangId;        }
	public static String              GetTargetLangSub()            { return k_LangSubs[TargetLangId]; }
	
	public final static String        BuildTime = "1404271923";
	public static String GetBuildTime () { return BuildTime; }
	public static String GetRootURL (){		return RootURL;	}
	public static final int           Res_Resolution  = (480);
	/**
	 * Not final, so it can be reassigned at run time. GetRootURL and GetConfigValueString both
	 * read its current value.
	 */
	public static String              RootURL           = "http://203.0.113.10/"; //kms manager URL
	
	/**
	 * Returned by GetDbg_LVL and passed to native init by MarketHelper.Init. Here 0 equals
	 * DBG_LVL_NODebug.
	 */
	public static final int           Dbg_LVL                   = 0;
	public static final int           DBG_LVL_NODebug                   = 0;  // level of no DEBUG info 
	public static final int           DBG_LVL_FullDebug                 = 10; // level of full DEBUG info
	
    public static int                 GetDbg_LVL()                  { return Dbg_LVL;        }
    
    /*
     *  Lang ID
     */
    
    public final static int           kENVLang_EN                     = 0;
    public final static int           kENVLang_SC                     = 1;
    public final static int           kENVLang_TC                     = 2;
    public final static int           kENVLang_JP                     = 3;
    public final static int           kENVLang_KR                     = 4;
    public final static int           kENVLang_RU                     = 5;
    
    
    /*
     * Current available Config Key(of value)
     */
    
    public static final int k_ConfigValue_TargetMarket = 1;
    /**
     * Tag ids for the lookups below. Ids 1 to 3 go to GetConfigValueInt, and ids 20 and 21 go to
     * GetConfigValueString.
     */
    public static final int k_ConfigValue_TargetLang  = 3;
    public static final int k_ConfigValue_DebugLevel = 2;
    public static final int k_ConfigValue_BuildTime = 20;
    public static final int k_ConfigValue_RootURL = 21;
    /**
     * Only the language tag returns a stored value. The market tag, the debug-level tag and any
     * unknown tag fall through the switch to 0. For example, tag 3 gives 1 and tag 2 gives 0.
     */
    public static int GetConfigValueInt(int tagId){
    	switch (tagId) {
		case k_ConfigValue_TargetMarket:
			break;
		case k_ConfigValue_DebugLevel:
			break;
		case k_ConfigValue_TargetLang:
			return TargetLangId;
		default:
			break;
		}
    	return 0;
    	
    }
    /**
     * Tag 20 gives the build stamp and tag 21 gives the current RootURL. Any other tag, including
     * the integer tags, yields an empty string.
     */
    public static String GetConfigValueString(int tagId){
    	switch (tagId) {
		case k_ConfigValue_BuildTime:
			return BuildTime;
		case k_ConfigValue_RootURL:
			return RootURL;			    		
		default:
			break;
		}
    	return "";    	
    }
}
