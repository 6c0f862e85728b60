package io.marriage.game;

public final class R {
  private R() {}

  public static final class color {
    public static int yarsa_gold = 2131034899;

    public static int yarsa_gold_light = 2131034900;

    public static int yarsa_purple_dark = 2131034901;

    public static int yarsa_purple_mid = 2131034902;

    public static int text_white = 2131034896;

    public static int text_gold = 2131034895;

    public static int felt_green = 2131034210;

    public static int felt_green_dark = 2131034211;

    public static int card_red = 2131034160;

    public static int card_black = 2131034159;

    public static int card_white = 2131034161;

    public static int btn_green_start = 2131034152;

    public static int btn_green_end = 2131034151;

    public static int btn_red_start = 2131034154;

    public static int btn_red_end = 2131034153;

    public static int pill_bg = 2131034873;

    public static int overlay_dark = 2131034872;

    public static int splash_emerald_dark = 2131034888;

    private color() {}
  }

  public static final class drawable {
    public static int arena_birgunj = 2131165303;

    public static int arena_chitwan = 2131165304;

    public static int arena_delhi = 2131165305;

    public static int arena_kathmandu = 2131165306;

    public static int arena_pokhara = 2131165307;

    public static int arena_practice = 2131165308;

    public static int avatar_00 = 2131165309;

    public static int avatar_01 = 2131165310;

    public static int avatar_02 = 2131165311;

    public static int avatar_03 = 2131165312;

    public static int avatar_04 = 2131165313;

    public static int avatar_05 = 2131165314;

    public static int avatar_06 = 2131165315;

    public static int avatar_07 = 2131165316;

    public static int avatar_08 = 2131165317;

    public static int avatar_09 = 2131165318;

    public static int avatar_10 = 2131165319;

    public static int avatar_11 = 2131165320;

    public static int avatar_12 = 2131165321;

    public static int avatar_13 = 2131165322;

    public static int avatar_14 = 2131165323;

    public static int avatar_15 = 2131165324;

    public static int bg_active_turn_ring = 2131165327;

    public static int bg_donut_progress = 2131165328;

    public static int bg_green_gold_btn = 2131165329;

    public static int bg_hex_welcome_gold = 2131165330;

    public static int bg_hex_welcome_purple = 2131165331;

    public static int bg_main_background = 2131165332;

    public static int bg_pattern = 2131165333;

    public static int bg_pill_dark = 2131165334;

    public static int bg_purple_gold_card = 2131165335;

    public static int bg_splash_emerald = 2131165336;

    public static int btn_back = 2131165337;

    public static int btn_circle_opaque = 2131165342;

    public static int btn_glow = 2131165343;

    public static int btn_green_arrow = 2131165344;

    public static int btn_green_long = 2131165345;

    public static int btn_green_medium = 2131165346;

    public static int btn_green_short = 2131165347;

    public static int btn_green_sq = 2131165348;

    public static int btn_grey_long = 2131165349;

    public static int btn_icon_ad = 2131165350;

    public static int btn_red_sq = 2131165355;

    public static int btn_special = 2131165356;

    public static int card_back = 2131165357;

    public static int card_clubs_0 = 2131165358;

    public static int card_clubs_1 = 2131165359;

    public static int card_clubs_10 = 2131165360;

    public static int card_clubs_11 = 2131165361;

    public static int card_clubs_12 = 2131165362;

    public static int card_clubs_2 = 2131165363;

    public static int card_clubs_3 = 2131165364;

    public static int card_clubs_4 = 2131165365;

    public static int card_clubs_5 = 2131165366;

    public static int card_clubs_6 = 2131165367;

    public static int card_clubs_7 = 2131165368;

    public static int card_clubs_8 = 2131165369;

    public static int card_clubs_9 = 2131165370;

    public static int card_diamonds_0 = 2131165371;

    public static int card_diamonds_1 = 2131165372;

    public static int card_diamonds_10 = 2131165373;

    public static int card_diamonds_11 = 2131165374;

    public static int card_diamonds_12 = 2131165375;

    public static int card_diamonds_2 = 2131165376;

    public static int card_diamonds_3 = 2131165377;

    public static int card_diamonds_4 = 2131165378;

    public static int card_diamonds_5 = 2131165379;

    public static int card_diamonds_6 = 2131165380;

    public static int card_diamonds_7 = 2131165381;

    public static int card_diamonds_8 = 2131165382;

    public static int card_diamonds_9 = 2131165383;

    public static int card_fold = 2131165384;

    public static int card_glow = 2131165385;

    public static int card_hearts_0 = 2131165386;

    public static int card_hearts_1 = 2131165387;

    public static int card_hearts_10 = 2131165388;

    public static int card_hearts_11 = 2131165389;

    public static int card_hearts_12 = 2131165390;

    public static int card_hearts_2 = 2131165391;

    public static int card_hearts_3 = 2131165392;

    public static int card_hearts_4 = 2131165393;

    public static int card_hearts_5 = 2131165394;

    public static int card_hearts_6 = 2131165395;

    public static int card_hearts_7 = 2131165396;

    public static int card_hearts_8 = 2131165397;

    public static int card_hearts_9 = 2131165398;

    public static int card_highlight_green = 2131165399;

    public static int card_joker = 2131165400;

    public static int card_log_closed = 2131165401;

    public static int card_spades_0 = 2131165402;

    public static int card_spades_1 = 2131165403;

    public static int card_spades_10 = 2131165404;

    public static int card_spades_11 = 2131165405;

    public static int card_spades_12 = 2131165406;

    public static int card_spades_2 = 2131165407;

    public static int card_spades_3 = 2131165408;

    public static int card_spades_4 = 2131165409;

    public static int card_spades_5 = 2131165410;

    public static int card_spades_6 = 2131165411;

    public static int card_spades_7 = 2131165412;

    public static int card_spades_8 = 2131165413;

    public static int card_spades_9 = 2131165414;

    public static int coin_chest = 2131165415;

    public static int coin_multiple = 2131165416;

    public static int coin_sack = 2131165417;

    public static int coin_small_multiple = 2131165418;

    public static int curtain_left = 2131165419;

    public static int curtain_right = 2131165420;

    public static int dot_active = 2131165426;

    public static int dot_inactive = 2131165427;

    public static int drop_zone_dashed = 2131165428;

    public static int game_table_perspective = 2131165429;

    public static int gem_chest = 2131165430;

    public static int gem_multiple = 2131165431;

    public static int gem_sack = 2131165432;

    public static int gem_small_heap = 2131165433;

    public static int gemcoin_chest = 2131165434;

    public static int gemcoin_heap = 2131165435;

    public static int glow_rays = 2131165436;

    public static int gold_circle = 2131165437;

    public static int golden_lvl_border = 2131165438;

    public static int green_tick = 2131165439;

    public static int home_nav_wing = 2131165440;

    public static int home_nav_wing_alt = 2131165441;

    public static int home_profile_frame = 2131165442;

    public static int hostess_hannah = 2131165443;

    public static int ic_arrow_green = 2131165445;

    public static int ic_arrow_red = 2131165446;

    public static int ic_book_close = 2131165447;

    public static int ic_book_log = 2131165448;

    public static int ic_close = 2131165457;

    public static int ic_coin = 2131165458;

    public static int ic_daily_collect = 2131165459;

    public static int ic_edit = 2131165460;

    public static int ic_emote = 2131165461;

    public static int ic_gem = 2131165462;

    public static int ic_gift = 2131165463;

    public static int ic_level_shield = 2131165465;

    public static int ic_lock = 2131165466;

    public static int ic_lucky_wheel = 2131165467;

    public static int ic_marriage_emblem = 2131165471;

    public static int ic_preview_card = 2131165476;

    public static int ic_settings = 2131165478;

    public static int ic_shop = 2131165479;

    public static int ic_trophy = 2131165480;

    public static int ic_xp_star = 2131165481;

    public static int profile_frame = 2131165555;

    public static int profile_stats_container = 2131165556;

    public static int reward_glow_lit = 2131165557;

    public static int reward_panel_single = 2131165558;

    public static int rewards_panel = 2131165559;

    public static int ribbon_locked = 2131165560;

    public static int see_top_card = 2131165561;

    public static int shop_itemholder = 2131165562;

    public static int splash_ribbon = 2131165563;

    public static int splash_ribbon_tail = 2131165564;

    public static int suit_clubs = 2131165565;

    public static int suit_diamonds = 2131165566;

    public static int suit_hearts = 2131165567;

    public static int suit_spades = 2131165568;

    public static int task_card_completed = 2131165569;

    public static int task_card_panel = 2131165570;

    public static int title_marriage_gold = 2131165572;

    public static int title_welcome = 2131165573;

    public static int toggle_off = 2131165574;

    public static int toggle_on = 2131165575;

    public static int top_panel_purple = 2131165578;

    public static int txt_congratulations = 2131165579;

    public static int wheel_colorful = 2131165580;

    public static int yarsa_games_logo = 2131165581;

    private drawable() {}
  }

  public static final class id {
    public static int actionHudBar = 2131230771;

    public static int arenaCardRoot = 2131230803;

    public static int avatarContainer = 2131230810;

    public static int bottomDock = 2131230820;

    public static int btnAbout = 2131230825;

    public static int btnAchievements = 2131230826;

    public static int btnAddCoins = 2131230827;

    public static int btnAddGems = 2131230828;

    public static int btnArrange = 2131230829;

    public static int btnBack = 2131230830;

    public static int btnBackSetup = 2131230831;

    public static int btnBackShop = 2131230832;

    public static int btnChangeAvatar = 2131230833;

    public static int btnCloseAvatar = 2131230834;

    public static int btnCloseMatchHistory = 2131230835;

    public static int btnCloseMissions = 2131230836;

    public static int btnCloseProfile = 2131230837;

    public static int btnCloseRecharge = 2131230838;

    public static int btnCloseRules = 2131230839;

    public static int btnCloseSettings = 2131230840;

    public static int btnCloseWheel = 2131230841;

    public static int btnCloseWithdraw = 2131230842;

    public static int btnCollect = 2131230843;

    public static int btnConfirmPrivacy = 2131230844;

    public static int btnCopyUpi = 2131230845;

    public static int btnDeclare = 2131230846;

    public static int btnDoneAvatar = 2131230847;

    public static int btnGotIt = 2131230848;

    public static int btnGuestLogin = 2131230849;

    public static int btnHistoryLog = 2131230850;

    public static int btnLeaveTable = 2131230851;

    public static int btnLoginDemo = 2131230852;

    public static int btnLogout = 2131230853;

    public static int btnMatchHistory = 2131230854;

    public static int btnMissionAction = 2131230855;

    public static int btnNextOnboarding = 2131230856;

    public static int btnNextRound = 2131230857;

    public static int btnNo = 2131230858;

    public static int btnPeekMaal = 2131230859;

    public static int btnPhoneLogin = 2131230860;

    public static int btnPhoneRegister = 2131230861;

    public static int btnPlayLiveDemo = 2131230862;

    public static int btnPlayNow = 2131230863;

    public static int btnPlayersNext = 2131230864;

    public static int btnPlayersPrev = 2131230865;

    public static int btnQrRecharge = 2131230866;

    public static int btnRefreshDeposits = 2131230867;

    public static int btnRefreshWallet = 2131230868;

    public static int btnRefreshWithdraws = 2131230869;

    public static int btnRequestOtp = 2131230870;

    public static int btnRules = 2131230871;

    public static int btnSaveName = 2131230872;

    public static int btnSettings = 2131230873;

    public static int btnSetupHelp = 2131230874;

    public static int btnShowSeq = 2131230875;

    public static int btnSkipOnboarding = 2131230876;

    public static int btnSpinNow = 2131230877;

    public static int btnSubmitDeposit = 2131230878;

    public static int btnSubmitWithdraw = 2131230879;

    public static int btnTransactionsAlerts = 2131230880;

    public static int btnTutorialSlider = 2131230881;

    public static int btnViewOnboardingTour = 2131230882;

    public static int btnWithdraw = 2131230883;

    public static int btnYes = 2131230884;

    public static int cardAdCollect = 2131230889;

    public static int cardAvatarItem = 2131230890;

    public static int cardBundleRoot = 2131230891;

    public static int cardContainer = 2131230892;

    public static int cardFreeCollect = 2131230893;

    public static int cardMegaCombo = 2131230894;

    public static int cardStarterPack = 2131230895;

    public static int cardStyleClassic = 2131230896;

    public static int cardStyleOrnate = 2131230897;

    public static int cbAcceptPrivacy = 2131230899;

    public static int centerTableArea = 2131230903;

    public static int chipGenderFemale = 2131230911;

    public static int chipGenderMale = 2131230912;

    public static int chipGenderOther = 2131230913;

    public static int chipMethodBank = 2131230914;

    public static int chipMethodUpi = 2131230915;

    public static int discardContainer = 2131230959;

    public static int dropZoneContainer = 2131230969;

    public static int dropZoneThrow = 2131230970;

    public static int etLoginOtp = 2131230986;

    public static int etLoginPassword = 2131230987;

    public static int etLoginPhone = 2131230988;

    public static int etPlayerName = 2131230989;

    public static int etRechargeAmount = 2131230990;

    public static int etRechargeNote = 2131230991;

    public static int etRechargeUtr = 2131230992;

    public static int etRegName = 2131230993;

    public static int etRegPassword = 2131230994;

    public static int etRegPhone = 2131230995;

    public static int etWithdrawAmount = 2131230996;

    public static int etWithdrawDetails = 2131230997;

    public static int gameCurrencyPills = 2131231018;

    public static int gameRoot = 2131231019;

    public static int historyDrawer = 2131231031;

    public static int ivAdminQr = 2131231052;

    public static int ivAvatar = 2131231053;

    public static int ivBgPattern = 2131231054;

    public static int ivBundleArt = 2131231055;

    public static int ivBundleCurrencyIcon = 2131231056;

    public static int ivCardFace = 2131231057;

    public static int ivCityBg = 2131231058;

    public static int ivCurtainLeft = 2131231059;

    public static int ivCurtainRight = 2131231060;

    public static int ivDiscardArrow = 2131231061;

    public static int ivDiscardEmpty = 2131231062;

    public static int ivDiscardGlow = 2131231063;

    public static int ivDiscardTopCard = 2131231064;

    public static int ivDropZoneDashed = 2131231065;

    public static int ivEditAvatarIcon = 2131231066;

    public static int ivEditNameIcon = 2131231067;

    public static int ivEntryCoin = 2131231068;

    public static int ivGameTable = 2131231069;

    public static int ivGiftBadge = 2131231070;

    public static int ivGlowRays = 2131231071;

    public static int ivGreenTick = 2131231072;

    public static int ivHistoryDrawnCard = 2131231073;

    public static int ivHistoryInArrow = 2131231074;

    public static int ivHistoryLogIcon = 2131231075;

    public static int ivHistoryOutArrow = 2131231076;

    public static int ivHistoryThrownCard = 2131231077;

    public static int ivHostessHannah = 2131231078;

    public static int ivLevelShield = 2131231079;

    public static int ivLockIcon = 2131231080;

    public static int ivMaalCardFace = 2131231081;

    public static int ivMarriageTitle = 2131231082;

    public static int ivMegaArt = 2131231083;

    public static int ivOnboardingEmblemSmall = 2131231084;

    public static int ivOpponentAvatar = 2131231085;

    public static int ivPaymentScreenshotPreview = 2131231086;

    public static int ivProfileAvatar = 2131231087;

    public static int ivRowAvatar = 2131231088;

    public static int ivSeatFrame = 2131231089;

    public static int ivSeenMaalBadge = 2131231090;

    public static int ivSettingsGear = 2131231091;

    public static int ivSlideArtPrimary = 2131231092;

    public static int ivSlideArtSecondary = 2131231093;

    public static int ivSlideArtTertiary = 2131231094;

    public static int ivSplashEmblem = 2131231095;

    public static int ivStarterArt = 2131231096;

    public static int ivStarterCurrency = 2131231097;

    public static int ivStockDeck = 2131231098;

    public static int ivTrophyBadge = 2131231099;

    public static int ivWelcomeTitle = 2131231100;

    public static int ivWinnerAvatar = 2131231101;

    public static int ivYarsaLogo = 2131231102;

    public static int leftWing = 2131231109;

    public static int llDepositRequests = 2131231116;

    public static int llEntryInfo = 2131231117;

    public static int llHistoryEntries = 2131231118;

    public static int llLoginForm = 2131231119;

    public static int llMatchHistoryRows = 2131231120;

    public static int llOnboardingDots = 2131231121;

    public static int llPerPoint = 2131231122;

    public static int llPlayerHand = 2131231123;

    public static int llPlayerHandContainer = 2131231124;

    public static int llRegisterForm = 2131231125;

    public static int llSelectedPlanBanner = 2131231126;

    public static int llSettlementRows = 2131231127;

    public static int llWithdrawRequests = 2131231128;

    public static int lockRibbonContainer = 2131231129;

    public static int maalContainer = 2131231131;

    public static int missionRowRoot = 2131231160;

    public static int missionsGoldLine = 2131231161;

    public static int missionsTopBar = 2131231162;

    public static int modeSwitcherGroup = 2131231163;

    public static int navCollect = 2131231195;

    public static int navFreeRewards = 2131231196;

    public static int navMissions = 2131231197;

    public static int navShop = 2131231198;

    public static int navSpinWheel = 2131231199;

    public static int onboardingBottomBar = 2131231221;

    public static int onboardingGoldLine = 2131231222;

    public static int onboardingTopBar = 2131231223;

    public static int profileArea = 2131231257;

    public static int progressClassicWinRate = 2131231258;

    public static int progressLobbyXp = 2131231259;

    public static int progressMission = 2131231260;

    public static int progressSplash = 2131231261;

    public static int progressWinRate = 2131231262;

    public static int progressXp = 2131231263;

    public static int rightWing = 2131231273;

    public static int rvAvatars = 2131231278;

    public static int rvMissions = 2131231279;

    public static int rvShopBundles = 2131231280;

    public static int seatAvatarBox = 2131231301;

    public static int seatBot1 = 2131231302;

    public static int seatBot2 = 2131231303;

    public static int seatBot3 = 2131231304;

    public static int seatBot4 = 2131231305;

    public static int settingsScrim = 2131231309;

    public static int shopGoldLine = 2131231312;

    public static int shopTopBar = 2131231313;

    public static int spinWheelView = 2131231329;

    public static int splashCardFan = 2131231330;

    public static int stockContainer = 2131231347;

    public static int tabClassic = 2131231353;

    public static int tabKidnap = 2131231354;

    public static int tabLogin = 2131231355;

    public static int tabMurder = 2131231357;

    public static int tabRegister = 2131231358;

    public static int tabShopCategory = 2131231359;

    public static int toggleAlterPoints = 2131231394;

    public static int toggleJokers = 2131231395;

    public static int toggleLockPlayers = 2131231396;

    public static int toggleMusic = 2131231397;

    public static int toggleSound = 2131231398;

    public static int toggleVibration = 2131231399;

    public static int topBar = 2131231401;

    public static int topGoldLine = 2131231402;

    public static int topRightControls = 2131231404;

    public static int topRightGroup = 2131231405;

    public static int tvAccountInfo = 2131231418;

    public static int tvArenaName = 2131231419;

    public static int tvBonusCoins = 2131231420;

    public static int tvBonusGems = 2131231421;

    public static int tvBtnPickScreenshot = 2131231422;

    public static int tvBundleAmount = 2131231423;

    public static int tvBundlePrice = 2131231424;

    public static int tvClassicGames = 2131231425;

    public static int tvClassicWinRate = 2131231426;

    public static int tvClassicWins = 2131231427;

    public static int tvCoins = 2131231428;

    public static int tvCoinsPerPoint = 2131231429;

    public static int tvCoinsWon = 2131231430;

    public static int tvCollectLabel = 2131231431;

    public static int tvConversionRate = 2131231432;

    public static int tvEntryFee = 2131231433;

    public static int tvForgotPassword = 2131231434;

    public static int tvFreeRewardsLabel = 2131231435;

    public static int tvGameCoins = 2131231436;

    public static int tvGameGems = 2131231437;

    public static int tvGems = 2131231438;

    public static int tvHistoryActor = 2131231439;

    public static int tvMegaCoins = 2131231440;

    public static int tvMegaGems = 2131231441;

    public static int tvMegaPrice = 2131231442;

    public static int tvMerchantName = 2131231443;

    public static int tvMissionCoins = 2131231444;

    public static int tvMissionGems = 2131231445;

    public static int tvMissionProgress = 2131231446;

    public static int tvMissionTitle = 2131231447;

    public static int tvModeName = 2131231448;

    public static int tvOpponentCardsLeft = 2131231449;

    public static int tvOpponentCoins = 2131231450;

    public static int tvOpponentName = 2131231451;

    public static int tvPeekCost = 2131231452;

    public static int tvPerPointValue = 2131231453;

    public static int tvPlayerLevel = 2131231454;

    public static int tvPlayerName = 2131231455;

    public static int tvPlayersValue = 2131231456;

    public static int tvPolicyDetails = 2131231457;

    public static int tvPrivacyPolicyLink = 2131231458;

    public static int tvProfileLevel = 2131231459;

    public static int tvRowCoins = 2131231460;

    public static int tvRowName = 2131231461;

    public static int tvRowPoints = 2131231462;

    public static int tvScreenshotStatus = 2131231463;

    public static int tvSelectedPlanSubtitle = 2131231464;

    public static int tvSelectedPlanTitle = 2131231465;

    public static int tvSeqCounter = 2131231466;

    public static int tvSettingsAccountBadge = 2131231467;

    public static int tvSetupGems = 2131231468;

    public static int tvSetupTitle = 2131231469;

    public static int tvShopCoins = 2131231470;

    public static int tvShopGems = 2131231471;

    public static int tvSlideBadge = 2131231472;

    public static int tvSlideDescription = 2131231473;

    public static int tvSlideTip = 2131231474;

    public static int tvSlideTitle = 2131231475;

    public static int tvSpecialTag = 2131231476;

    public static int tvSpinLabel = 2131231477;

    public static int tvStarterAmount = 2131231478;

    public static int tvStarterPrice = 2131231479;

    public static int tvStockCount = 2131231480;

    public static int tvTapToCollect = 2131231481;

    public static int tvToggleLoginPassword = 2131231482;

    public static int tvToggleRegPassword = 2131231483;

    public static int tvTotalGames = 2131231484;

    public static int tvTotalWins = 2131231485;

    public static int tvTurnStatus = 2131231486;

    public static int tvUnlockLevel = 2131231487;

    public static int tvUpiId = 2131231488;

    public static int tvWheelResult = 2131231489;

    public static int tvWinRate = 2131231490;

    public static int tvWinnerName = 2131231491;

    public static int tvWithdrawRate = 2131231492;

    public static int tvXpCount = 2131231493;

    public static int tvXpPercent = 2131231494;

    public static int vActiveTurnRing = 2131231500;

    public static int vCollectDot = 2131231501;

    public static int vFreeRewardsDot = 2131231502;

    public static int vSelectedDim = 2131231503;

    public static int vSpinDot = 2131231504;

    public static int vpArenas = 2131231515;

    public static int vpOnboarding = 2131231516;

    private id() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131558400;

    public static int ic_launcher_background = 2131558401;

    public static int ic_launcher_foreground = 2131558402;

    public static int ic_launcher_round = 2131558403;

    private mipmap() {}
  }

  public static final class layout {
    public static int activity_game = 2131427356;

    public static int activity_lobby = 2131427357;

    public static int activity_login = 2131427358;

    public static int activity_missions = 2131427359;

    public static int activity_onboarding = 2131427360;

    public static int activity_profile = 2131427361;

    public static int activity_shop = 2131427362;

    public static int activity_splash = 2131427363;

    public static int dialog_avatar_selector = 2131427380;

    public static int dialog_change_cards = 2131427381;

    public static int dialog_daily_bonus = 2131427382;

    public static int dialog_match_history = 2131427383;

    public static int dialog_privacy_policy = 2131427384;

    public static int dialog_recharge_qr = 2131427385;

    public static int dialog_rules = 2131427386;

    public static int dialog_settings = 2131427387;

    public static int dialog_settlement = 2131427388;

    public static int dialog_spin_wheel = 2131427389;

    public static int dialog_table_setup = 2131427390;

    public static int dialog_withdraw = 2131427391;

    public static int item_arena_card = 2131427394;

    public static int item_avatar = 2131427395;

    public static int item_card = 2131427396;

    public static int item_history_log = 2131427397;

    public static int item_mission = 2131427398;

    public static int item_onboarding_slide = 2131427399;

    public static int item_settlement_row = 2131427400;

    public static int item_shop_bundle = 2131427401;

    public static int view_opponent_seat = 2131427463;

    private layout() {}
  }

  public static final class raw {
    public static int btnclick = 2131689472;

    public static int coins_reward = 2131689473;

    public static int have_a_good_day_looped = 2131689474;

    public static int levelup = 2131689475;

    public static int light_in_dark = 2131689476;

    public static int metallic_glimmer = 2131689477;

    public static int notification = 2131689478;

    public static int round_complete_sound = 2131689479;

    public static int seq_display_bot = 2131689480;

    public static int seq_display_user = 2131689481;

    public static int spread = 2131689482;

    public static int swap = 2131689483;

    public static int tunnela_display = 2131689484;

    public static int wheel_spin = 2131689485;

    private raw() {}
  }

  public static final class string {
    public static int app_name = 2131755036;

    private string() {}
  }

  public static final class style {
    public static int Theme_MarriageCardGame = 2131821095;

    public static int Theme_MarriageCardGame_Splash = 2131821096;

    private style() {}
  }
}
