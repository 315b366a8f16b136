/*
 * Maps view names to int IDs under prefix 0x7f0a, 176 constants in all. Values rise strictly down
 * the list and follow the character-code order of the names: digits come before uppercase, and
 * uppercase before lowercase. As compile-time constants they are copied by javac into the classes
 * that read them and may serve as switch case labels. No two are equal, so such a switch never has
 * duplicate labels.
 */
package app.res2;

public final class ViewIds {
    /**
     * The seven ad_ entries are consecutive, 0x007d through 0x0083. The next value, backgroundView
     * at 0x00d1, is 78 higher, so IDs must be referenced by name, not computed from a neighbour.
     */
    public static final int ad_advertiser = 0x7f0a007d;
    public static final int ad_app_icon = 0x7f0a007e;
    public static final int ad_body = 0x7f0a007f;
    public static final int ad_call_to_action = 0x7f0a0080;
    public static final int ad_headline = 0x7f0a0081;
    public static final int ad_media = 0x7f0a0082;
    public static final int ad_store = 0x7f0a0083;
    public static final int backgroundView = 0x7f0a00d1;
    /**
     * contentLayout jumps to 0x0187 and dragDiootoView to 0x021a; the gaps around these lone
     * entries are unequal, 0xb6 and then 0x93.
     */
    public static final int contentLayout = 0x7f0a0187;
    public static final int dragDiootoView = 0x7f0a021a;
    public static final int horizontal = 0x7f0a0331;
    public static final int indicatorLayout = 0x7f0a0371;
    public static final int loadingLayout = 0x7f0a03c0;
    /**
     * From mBarrier through mViewWatchBg the values are one apart with no breaks: 0x03c7 to
     * 0x0466, which is 0x466 − 0x3c7 + 1 = 160 constants.
     */
    public static final int mBarrier = 0x7f0a03c7;
    public static final int mCheckBox = 0x7f0a03c8;
    public static final int mConstraintShare = 0x7f0a03c9;
    public static final int mConstraintToolbar = 0x7f0a03ca;
    public static final int mFrameAd = 0x7f0a03cb;
    public static final int mFrameContinue = 0x7f0a03cc;
    public static final int mFrameGenerate = 0x7f0a03cd;
    public static final int mFrameTryNow = 0x7f0a03ce;
    public static final int mGroupAddCard = 0x7f0a03cf;
    public static final int mGroupGenerate = 0x7f0a03d0;
    public static final int mGroupGenerating = 0x7f0a03d1;
    public static final int mGroupHint = 0x7f0a03d2;
    public static final int mGroupLoading = 0x7f0a03d3;
    public static final int mGuideline = 0x7f0a03d4;
    public static final int mGuideline1 = 0x7f0a03d5;
    public static final int mHintView = 0x7f0a03d6;
    /**
     * mImg12Month (0x03d7) comes before mImg1Month (0x03d8) because, at the first differing
     * character, '2' (0x32) sorts below 'M' (0x4d).
     */
    public static final int mImg12Month = 0x7f0a03d7;
    public static final int mImg1Month = 0x7f0a03d8;
    public static final int mImgAddCardArrow = 0x7f0a03d9;
    public static final int mImgAvatar = 0x7f0a03da;
    /**
     * mImgAvatar1 to mImgAvatar4 are four consecutive values, 0x03db to 0x03de, each equal to
     * mImgAvatar plus its digit. Any loop that adds an index to one of them relies on that
     * adjacency, and nothing in the class enforces it.
     */
    public static final int mImgAvatar1 = 0x7f0a03db;
    public static final int mImgAvatar2 = 0x7f0a03dc;
    public static final int mImgAvatar3 = 0x7f0a03dd;
    public static final int mImgAvatar4 = 0x7f0a03de;
    public static final int mImgBg = 0x7f0a03df;
    public static final int mImgClose = 0x7f0a03e0;
    public static final int mImgCorrectFace = 0x7f0a03e1;
    public static final int mImgDelete = 0x7f0a03e2;
    public static final int mImgDownload = 0x7f0a03e3;
    public static final int mImgExtraRewards = 0x7f0a03e4;
    public static final int mImgFacebook = 0x7f0a03e5;
    public static final int mImgFreeReceviceBg = 0x7f0a03e6;
    public static final int mImgGenerating = 0x7f0a03e7;
    public static final int mImgGift = 0x7f0a03e8;
    public static final int mImgHint = 0x7f0a03e9;
    public static final int mImgIndicator = 0x7f0a03ea;
    public static final int mImgInstagram = 0x7f0a03eb;
    public static final int mImgLeftBg = 0x7f0a03ec;
    public static final int mImgLeftMember = 0x7f0a03ed;
    public static final int mImgLogo = 0x7f0a03ee;
    public static final int mImgMore = 0x7f0a03ef;
    public static final int mImgPremiumTemplates = 0x7f0a03f0;
    public static final int mImgPreview = 0x7f0a03f1;
    public static final int mImgRemoveAds = 0x7f0a03f2;
    public static final int mImgSpeedUp = 0x7f0a03f3;
    public static final int mImgTwitter = 0x7f0a03f4;
    public static final int mImgVip = 0x7f0a03f5;
    public static final int mImgVipBanner = 0x7f0a03f6;
    public static final int mImgVipReceviceBg = 0x7f0a03f7;
    /**
     * The three warn-face IDs also sit side by side, 0x03f8 to 0x03fa.
     */
    public static final int mImgWarnFace1 = 0x7f0a03f8;
    public static final int mImgWarnFace2 = 0x7f0a03f9;
    public static final int mImgWarnFace3 = 0x7f0a03fa;
    public static final int mImgWhatsapp = 0x7f0a03fb;
    public static final int mItemClose = 0x7f0a03fc;
    public static final int mItemEdit = 0x7f0a03fd;
    public static final int mPageIndicator = 0x7f0a03fe;
    /**
     * mPbFreeReceiveLoading is 0x03ff and the next entry, mPbLoading, is 0x0400; the low 16 bits
     * cross into a new upper byte but stay one apart.
     */
    public static final int mPbFreeReceiveLoading = 0x7f0a03ff;
    public static final int mPbLoading = 0x7f0a0400;
    public static final int mPbVipReceiveLoading = 0x7f0a0401;
    public static final int mPbWatchReceiveLoading = 0x7f0a0402;
    public static final int mPlaceholder1 = 0x7f0a0403;
    public static final int mPlaceholder2 = 0x7f0a0404;
    public static final int mRecyclerView = 0x7f0a0405;
    public static final int mSwipeRefreshLayout = 0x7f0a0406;
    public static final int mToolbar = 0x7f0a0407;
    /**
     * mTxbottleDrink1 sorts before the mTxt names since 'b' (0x62) is below 't' (0x74); its three
     * numbered entries run 0x0408 to 0x040a.
     */
    public static final int mTxbottleDrink1 = 0x7f0a0408;
    public static final int mTxbottleDrink2 = 0x7f0a0409;
    public static final int mTxbottleDrink3 = 0x7f0a040a;
    public static final int mTxt12Month = 0x7f0a040b;
    public static final int mTxt1Month = 0x7f0a040c;
    public static final int mTxtAction = 0x7f0a040d;
    public static final int mTxtAd = 0x7f0a040e;
    public static final int mTxtAdBody = 0x7f0a040f;
    /**
     * mTxtAdHeadline (0x0410) precedes mTxtAddCard (0x0411) because uppercase 'H' (0x48) is below
     * lowercase 'd' (0x64).
     */
    public static final int mTxtAdHeadline = 0x7f0a0410;
    public static final int mTxtAddCard = 0x7f0a0411;
    public static final int mTxtAiAvatar = 0x7f0a0412;
    public static final int mTxtAlredySub = 0x7f0a0413;
    public static final int mTxtBounsCards = 0x7f0a0414;
    public static final int mTxtBounsNums = 0x7f0a0415;
    public static final int mTxtCancel = 0x7f0a0416;
    public static final int mTxtChoosePhoto = 0x7f0a0417;
    public static final int mTxtContinue = 0x7f0a0418;
    public static final int mTxtContinueDesc = 0x7f0a0419;
    public static final int mTxtDelete = 0x7f0a041a;
    public static final int mTxtDone = 0x7f0a041b;
    public static final int mTxtExtraRewards = 0x7f0a041c;
    public static final int mTxtExtraRewardsDesc = 0x7f0a041d;
    public static final int mTxtFree = 0x7f0a041e;
    public static final int mTxtFreeCards = 0x7f0a041f;
    public static final int mTxtFreeNums = 0x7f0a0420;
    public static final int mTxtFreeReceivce = 0x7f0a0421;
    public static final int mTxtGenerate = 0x7f0a0422;
    public static final int mTxtGenerating = 0x7f0a0423;
    public static final int mTxtHint = 0x7f0a0424;
    public static final int mTxtHistory = 0x7f0a0425;
    public static final int mTxtIndicator = 0x7f0a0426;
    public static final int mTxtLeftMember = 0x7f0a0427;
    public static final int mTxtLeftNums = 0x7f0a0428;
    public static final int mTxtMember = 0x7f0a0429;
    public static final int mTxtMoreWays = 0x7f0a042a;
    public static final int mTxtMyCard = 0x7f0a042b;
    public static final int mTxtMyCreation = 0x7f0a042c;
    public static final int mTxtName = 0x7f0a042d;
    public static final int mTxtNums = 0x7f0a042e;
    public static final int mTxtOff = 0x7f0a042f;
    public static final int mTxtOk = 0x7f0a0430;
    public static final int mTxtPremiumTemplates = 0x7f0a0431;
    public static final int mTxtPremiumTemplatesDesc = 0x7f0a0432;
    public static final int mTxtPrice = 0x7f0a0433;
    /**
     * mTxtPrice is 0x0433 and mTxtPrice1 to mTxtPrice3 follow at 0x0434 to 0x0436, so a name that
     * is a prefix of others sorts, and is numbered, first.
     */
    public static final int mTxtPrice1 = 0x7f0a0434;
    public static final int mTxtPrice2 = 0x7f0a0435;
    public static final int mTxtPrice3 = 0x7f0a0436;
    public static final int mTxtPrivacyPolicy = 0x7f0a0437;
    public static final int mTxtReceivceEveryWeek = 0x7f0a0438;
    public static final int mTxtReceive = 0x7f0a0439;
    public static final int mTxtRemoveAds = 0x7f0a043a;
    public static final int mTxtRemoveAdsDesc = 0x7f0a043b;
    public static final int mTxtRestore = 0x7f0a043c;
    public static final int mTxtRuld = 0x7f0a043d;
    public static final int mTxtSaveAll = 0x7f0a043e;
    public static final int mTxtSaveInAlbum = 0x7f0a043f;
    public static final int mTxtSavedFaces = 0x7f0a0440;
    public static final int mTxtShowTime = 0x7f0a0441;
    public static final int mTxtSpeedUp = 0x7f0a0442;
    public static final int mTxtSpeedUpDesc = 0x7f0a0443;
    public static final int mTxtTakePhoto = 0x7f0a0444;
    public static final int mTxtTermsConditions = 0x7f0a0445;
    public static final int mTxtTermsofUse = 0x7f0a0446;
    public static final int mTxtTime = 0x7f0a0447;
    public static final int mTxtTips = 0x7f0a0448;
    public static final int mTxtTitle = 0x7f0a0449;
    public static final int mTxtTryAgain = 0x7f0a044a;
    public static final int mTxtUnitprice = 0x7f0a044b;
    public static final int mTxtUsed = 0x7f0a044c;
    public static final int mTxtVersionName = 0x7f0a044d;
    public static final int mTxtVip = 0x7f0a044e;
    public static final int mTxtVipReceivce = 0x7f0a044f;
    public static final int mTxtVipSpeed = 0x7f0a0450;
    public static final int mTxtWarn = 0x7f0a0451;
    public static final int mTxtWatch3Times = 0x7f0a0452;
    public static final int mTxtWatchEarm = 0x7f0a0453;
    public static final int mTxtWatchReceivce = 0x7f0a0454;
    public static final int mTxtWatchVideos = 0x7f0a0455;
    public static final int mTxtWontSave = 0x7f0a0456;
    /**
     * mVieBg (0x0457) sorts before mViewBg (0x0458) because, at the fifth character, 'B' (0x42) is
     * below 'w' (0x77).
     */
    public static final int mVieBg = 0x7f0a0457;
    public static final int mViewBg = 0x7f0a0458;
    public static final int mViewBottomLine = 0x7f0a0459;
    public static final int mViewContinueBg = 0x7f0a045a;
    public static final int mViewExtraRewards = 0x7f0a045b;
    public static final int mViewFreeBg = 0x7f0a045c;
    public static final int mViewLine1 = 0x7f0a045d;
    public static final int mViewLine2 = 0x7f0a045e;
    public static final int mViewLoadingBg = 0x7f0a045f;
    public static final int mViewMemberBg = 0x7f0a0460;
    public static final int mViewPager2 = 0x7f0a0461;
    public static final int mViewPremiumTemplates = 0x7f0a0462;
    public static final int mViewRemoveAds = 0x7f0a0463;
    public static final int mViewSpeedUp = 0x7f0a0464;
    public static final int mViewStub = 0x7f0a0465;
    public static final int mViewWatchBg = 0x7f0a0466;
    /**
     * After the 160-entry run, progressBar jumps to 0x054f, which is 233 above mViewWatchBg's
     * 0x0466.
     */
    public static final int progressBar = 0x7f0a054f;
    public static final int vertical = 0x7f0a06fb;
    /**
     * viewPager holds the highest value, 0x7f0a0720; it follows vertical because 'i' (0x69) is
     * above 'e' (0x65).
     */
    public static final int viewPager = 0x7f0a0720;
}
