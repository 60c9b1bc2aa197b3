/*
 * Shared integer codes collected in an interface, so a class that implements it can use the
 * constants unqualified. Three separate numbering sets live here: event codes from 0 to 181, login
 * kinds plus kWelcomeReward from 0 to 4, and room states from 0 to 9. Because these sets overlap,
 * a bare int does not say which set it belongs to, and the receiving code must know. Event codes
 * mostly come in Initiated, Success, SuccessWithNoResult and Failed variants of one operation,
 * numbered next to each other.
 */
package org.cocos2dx.NautilusCricket2014;

// MOBILESERVICE
public interface MobileServiceDefines
{

    /**
     * Each event value from 0 through 181 is used exactly once, so every code can stand as its own
     * case in a switch. A new event needs a value not yet taken, and 182 upward is free. In this
     * first block each Success is even and its Failed is the next odd value.
     */
    public static final int kEventRegistrationSuccessful = 0;
    public static final int kEventRegistrationFailed = 1;
    public static final int kEventLoginSuccessful = 2;
    public static final int kEventLoginFailed = 3;
    public static final int kEventFetchUserDetailsSuccessful = 4;
    public static final int kEventFetchUserDetailsFailed = 5;
    public static final int kEventFBLoginSuccessful = 6;
    public static final int kEventFBLoginFailed = 7;
    public static final int kEventGoogleLoginSuccessful = 8;
    public static final int kEventGoogleLoginFailed = 9;

    /**
     * This is a two-outcome pair, 10 and 11.
     */
    public static final int kEventFBRequestBatchCompleted = 10;
    public static final int kEventFBRequestBatchFailed = 11;

    public static final int kEventGlobalConfigurationFetchSuccess = 12;
    public static final int kEventGlobalConfigurationFetchFailed = 13;

    /**
     * The second value of this pair is a cancel outcome, not a failure.
     */
    public static final int kEventGameUpdateCheckSuccess = 14;
    public static final int kEventUpdateCancelled = 15;


    /**
     * From 17 on, downloads come in Initiated, Success, Failed triples: quiz blob 17, 18, 19 and
     * offline ads 20, 21, 22.
     */
    public static final int kEventCheckGameFiles = 16;
    public static final int kEventDownloadQuizBlobInitiated = 17;
    public static final int kEventDownloadQuizBlobSuccess = 18;
    public static final int kEventDownloadQuizBlobFailed = 19;
    public static final int kEventDownloadOfflineAdsBlobInitiated = 20;
    public static final int kEventDownloadOfflineAdsBlobSuccess = 21;
    public static final int kEventDownloadOfflineAdsBlobFailed = 22;

    /**
     * Fetches that can return nothing have a third outcome, SuccessWithNoResult, distinct from
     * Failed. Friend search is 27 success, 28 failed, 29 empty, and random friends follow the same
     * order at 30 to 32.
     */
    public static final int kEventUpdateLeaderBoardStatsSuccess = 23;
    public static final int kEventUpdateLeaderBoardStatsFailed = 24;
    public static final int kEventFetchLeaderBoardStatsSuccess = 25;
    public static final int kEventFetchLeaderBoardStatsFailed = 26;
    public static final int kEventFetchFriendSearchSuccess = 27;
    public static final int kEventFetchFriendSearchFailed = 28;
    public static final int kEventFetchFriendSearchSuccessWithNoResult = 29;
    public static final int kEventFetchRandomFriendsSuccess = 30;
    public static final int kEventFetchRandomFriendsFailed = 31;
    public static final int kEventRandomFriendsSuccessWithNoResult = 32;

    /**
     * Each friendship request action runs Initiated, Success, Failed: pending 33 to 35, accepted
     * 36 to 38, declined 39 to 41, blocked 42 to 44.
     */
    public static final int kEventFriendShipRequestPendingInitiated = 33;
    public static final int kEventFriendShipRequestPendingSuccess = 34;
    public static final int kEventFriendShipRequestPendingFailed = 35;
    public static final int kEventFriendShipRequestAcceptedInitiated = 36;
    public static final int kEventFriendShipRequestAcceptedSuccess = 37;
    public static final int kEventFriendShipRequestAcceptedFailed = 38;
    public static final int kEventFriendShipRequestDeclinedInitiated = 39;
    public static final int kEventFriendShipRequestDeclinedSuccess = 40;
    public static final int kEventFriendShipRequestDeclinedFailed = 41;
    public static final int kEventFriendShipRequestBlockedInitiated = 42;
    public static final int kEventFriendShipRequestBlockedSuccess = 43;
    public static final int kEventFriendShipRequestBlockedFailed = 44;
    /**
     * User friends fetch uses the success, failed, empty order at 45 to 47.
     */
    public static final int kEventFetchUserFriendsRequestSuccess = 45;
    public static final int kEventFetchUserFriendsRequestFailed = 46;
    public static final int kEventFetchUserFriendsRequestSuccessWithNoResult = 47;
    /**
     * Gift help (48 to 50) and gift send (51 to 53) follow the Initiated, Success, Failed triple.
     */
    public static final int kEventGiftTypeHelpInitiated = 48;
    public static final int kEventGiftTypeHelpSuccess = 49;
    public static final int kEventGiftTypeHelpFailed = 50;
    public static final int kEventGiftTypeSendInitiated = 51;
    public static final int kEventGiftTypeSendSuccess = 52;
    public static final int kEventGiftTypeSendFailed = 53;
    /**
     * User gift fetch at 54 to 56 includes an empty outcome. Acknowledging gifts (57, 58) and
     * deleting them (93, 94) have only success and failure.
     */
    public static final int kEventFetchUserGiftsSuccess = 54;
    public static final int kEventFetchUserGiftsFailed = 55;
    public static final int kEventFetchUserGiftsSuccessWithNoResult = 56;
    public static final int kEventAcknowledgeUserGiftsSuccess = 57;
    public static final int kEventAcknowledgeUserGiftsFailed = 58;
    public static final int kEventChallengeModeDataUpdateSuccess = 59;
    public static final int kEventChallengeModeDataUpdateFailed = 60;
    public static final int kEventChallengeModeDataFetchSuccess = 61;
    public static final int kEventChallengeModeDataFetchFailed = 62;
    /**
     * The two sync operations are triples at 63 to 65 and 68 to 70, with the revision update pair
     * 66 and 67 between them.
     */
    public static final int kEventUserFilesSyncInitiated = 63;
    public static final int kEventUserFilesSyncSuccess = 64;
    public static final int kEventUserFilesSyncFailed = 65;
    public static final int kEventUserDataRevisionUpdatationSuccess = 66;
    public static final int kEventUserDataRevisionUpdatationFailed = 67;
    public static final int kEventUserGameFilesSyncInitiated = 68;
    public static final int kEventUserGameFilesSyncSuccess = 69;
    public static final int kEventUserGameFilesSyncFailed = 70;
    /**
     * Here the order is success 71, empty 72, failed 73, unlike 27 to 29 where failed comes before
     * empty. No code can be derived from another by a fixed offset.
     */
    public static final int kEventFetchChallengeModeLeaderBoardDataSuccess = 71;
    public static final int kEventFetchChallengeModeLeaderBoardDataSuccessWithNoResult = 72;
    public static final int kEventFetchChallengeModeLeaderBoardDataFailed = 73;
    /**
     * This group follows the same success, empty, failed order at 74 to 76.
     */
    public static final int kEventFetchLeaderBoardDataSuccess = 74;
    public static final int kEventFetchLeaderBoardDataSuccessWithNoResult = 75;
    public static final int kEventFetchLeaderBoardDataFailed = 76;
    public static final int kEventGuestSignInSuccess = 77;
    public static final int kEventGuestSignInFailed = 78;
    public static final int kEventCoinUpdationSuccess = 79;
    public static final int kEventCoinUpdationFailed = 80;
    public static final int kEventUserImageDownloadSuccess = 81;
    public static final int kEventUserImageDownloadFailed = 82;
    public static final int kEventUpdateUserLoginGiftStatusSuccess = 83;
    public static final int kEventUpdateUserLoginGiftStatusFailed = 84;
    /**
     * This is a download triple at 85 to 87.
     */
    public static final int kEventChallengeModeBlobDownloadInitiated = 85;
    public static final int kEventChallengeModeBlobDownloadSuccess = 86;
    public static final int kEventChallengeModeBlobDownloadFailed = 87;

    /**
     * The DLC data fetch is a pair, 88 and 89, and the player animation download is a triple, 90
     * to 92.
     */
    public static final int kEventFetchPlayerAnimationDLCDataSuccess = 88;
    public static final int kEventFetchPlayerAnimationDLCDataFailed = 89;
    public static final int kEventDownloadPlayerAnimInitiated = 90;
    public static final int kEventDownloadPlayerAnimSuccess = 91;
    public static final int kEventDownloadPlayerAnimFailed = 92;
    public static final int kEventDeleteUserGiftsSuccess = 93;
    public static final int kEventDeleteUserGiftsFailed = 94;

    /**
     * Video ad downloads form a triple, 95 to 97.
     */
    public static final int kEventDownloadVideoAdsInitiated = 95;
    public static final int kEventDownloadVideoAdsSuccess = 96;
    public static final int kEventDownloadVideoAdsFailed = 97;

    public static final int kEventFetchGiftAndFriendRequestCountSuccess = 98;
    public static final int kEventFetchGiftAndFriendRequestCountFailed = 99;

    /**
     * Participation is a pair, 100 and 101, while the events fetch is success 102, empty 103,
     * failed 104.
     */
    public static final int kEventUserParticipationSuccess = 100;
    public static final int kEventUserParticipationFailed = 101;
    public static final int kEventFetchEventsSuccess = 102;
    public static final int kEventFetchEventsSuccessWithNoResult = 103;
    public static final int kEventFetchEventsFailed = 104;
    /**
     * These are two download triples, 105 to 107 and 108 to 110.
     */
    public static final int kEventSquadsBlobDownloadInitiated = 105;
    public static final int kEventSquadsBlobDownloadSuccess = 106;
    public static final int kEventSquadsBlobDownloadFailed = 107;
    public static final int kEventCoinBalancingBlobDownloadInitiated = 108;
    public static final int kEventCoinBalancingBlobDownloadSuccess = 109;
    public static final int kEventCoinBalancingBlobDownloadFailed = 110;

    /**
     * Contest results take 111 to 119, and the user gift fetch among them again has an empty
     * outcome at 117.
     */
    public static final int kEventFetchContestLeaderBoardDataSuccess = 111;
    public static final int kEventFetchContestLeaderBoardDataFailed = 112;
    public static final int kEventFetchPreviousContestLeaderBoardDataSuccess = 113;
    public static final int kEventFetchPreviousContestLeaderBoardDataFailed = 114;
    public static final int kEventFetchContestUserGiftsSuccess = 115;
    public static final int kEventFetchContestUserGiftsFailed = 116;
    public static final int kEventFetchContestUserGiftsSuccessWithNoResult = 117;
    public static final int kEventAcknowledgeContestUserGiftsSuccess = 118;
    public static final int kEventAcknowledgeContestUserGiftsFailed = 119;

    /**
     * This is a download triple, 120 to 122.
     */
    public static final int kEventNotificationBlobDownloadInitiated  = 120;
    public static final int kEventNotificationBlobDownloadSuccess  = 121;
    public static final int kEventNotificationBlobDownloadFailed  = 122;

    public static final int kEventChallengeModeLBBlobDownloadInitiated = 123;
    public static final int kEventChallengeModeLBBlobDownloadSuccess = 124;
    public static final int kEventChallengeModeLBBlobDownloadFailed = 125;

    public static final int kEventFetchUserRankChallengeModeSuccess = 126;
    public static final int kEventFetchUserRankChallengeModeFailed = 127;

    public static final int kEventRecalculateRanksChallengeModeSuccess  = 128;
    public static final int kEventRecalculateRanksChallengeModeFailed  = 129;

    /**
     * Failed is 130 and Success is 131 here, the reverse of declaration order and of most pairs.
     */
    public static final int kEventRCPLChallengeModeLBUpdateSuccess = 131;
    public static final int kEventRCPLChallengeModeLBUpdateFailed  = 130;

    /**
     * This is a download triple, 132 to 134.
     */
    public static final int kEventRCPLChallengeModeLBBlobDownloadInitiated = 132;
    public static final int kEventRCPLChallengeModeLBBlobDownloadSuccess  = 133;
    public static final int kEventRCPLChallengeModeLBBlobDownloadFailed  = 134;

    public static final int kEventFetchUserRankRCPLChallengeLBSuccess = 135;
    public static final int kEventFetchUserRankRCPLChallengeLBFailed  = 136;

    /**
     * These are two triples around a pair: blob download 137 to 139 and file upload 140 to 142.
     */
    public static final int kEventRCPLChallengeBlobDownloadInitiated = 137;
    public static final int kEventRCPLChallengeBlobDownloadSuccess  = 138;
    public static final int kEventRCPLChallengeBlobDownloadFailed   = 139;

    public static final int kEventPreLogoutFileUploadInitiated      = 140;
    public static final int kEventPreLogoutFileUploadSuccess       = 141;
    public static final int kEventPreLogoutFileUploadFailed        = 142;

    /**
     * This is a download triple, 143 to 145, followed by plain pairs up to 151.
     */
    public static final int kEventGlobalLeaderboardBlobDownloadInitiated    = 143;
    public static final int kEventGlobalLeaderboardBlobDownloadSuccess      = 144;
    public static final int kEventGlobalLeaderboardBlobDownloadFailed       = 145;

    public static final int kEventFetchUserAllStatsSuccessful = 146;
    public static final int kEventFetchUserAllStatsFailed     = 147;

    public static final int kEventRCPLLeaderBoardTimeSuccessful = 148;
    public static final int kEventRCPLLeaderBoardTimeFailed = 149;

    public static final int kEventFetchInhouseAdsSuccess = 150;
    public static final int kEventFetchInhouseAdsFailed = 151;

    /**
     * This is a download triple, 152 to 154.
     */
    public static final int kEventCODBlobDownloadInitiated      = 152;
    public static final int kEventCODBlobDownloadSuccess        = 153;
    public static final int kEventCODBlobDownloadFailed         = 154;

    /**
     * Failed takes 155, below Success at 156 and the empty outcome at 157.
     */
    public static final int kEventFetchGoogleLeaderboardSuccess = 156;
    public static final int kEventFetchGoogleLeaderboardWithNoResult = 157;
    public static final int kEventFetchGoogleLeaderboardFailed  = 155;

    /**
     * Success is 158, Failed 159 and the empty outcome 160, so here the empty result comes last.
     */
    public static final int kEventFetchVodafoneUGiftsSuccess = 158;
    public static final int kEventFetchVodafoneUGiftsSuccessWithNoResult = 160;
    public static final int kEventFetchVodafoneUGiftsFailed = 159;

    public static final int kEventAcknowledgeVodafoneUGiftSuccess = 161;
    public static final int kEventAcknowledgeVodafoneUGiftFailed = 162;

    public static final int kEventSMSSendingSuccess = 163;
    public static final int kEventSMSSendingFailed = 164;

    public static final int kEventVodafoneUGoogleLeaderboardSubmitSuccess = 165;
    public static final int kEventVodafoneUGoogleLeaderboardSubmitFailed  = 166;

    /**
     * This pair is reversed again: Failed is 167 and Success is 168.
     */
    public static final int kEventUpdateGooglePlayerIdSuccess   = 168;
    public static final int kEventUpdateGooglePlayerIdFailed    = 167;

    /**
     * These two are the outcomes of an EULA prompt, accepted 169 and declined 170, not a success
     * and failure pair.
     */
    public static final int kEventVodafoneUEULAAccepted         = 169;
    public static final int kEventVodafoneUEULADeclined         = 170;

    /**
     * The battle codes run 171 to 177, and the battle fetch has its empty outcome at 176 between
     * success and failure.
     */
    public static final int kEventCreateBattleSuccess                   = 171;
    public static final int kEventCreateBattleFailed                    = 172;
    public static final int kEventUpdateBattleStatusSuccess             = 173;
    public static final int kEventUpdateBattleStatusFailed              = 174;
    public static final int kEventFetchBattlesSuccess                   = 175;
    public static final int kEventFetchBattlesSuccessWithNoResult       = 176;
    public static final int kEventFetchBattlesFailed                    = 177;
    public static final int kEventUpdateKazoolinkLeaderboardSuccess     = 178;
    public static final int kEventUpdateKazoolinkLeaderboardFailed      = 179;

    /**
     * 181 is the highest event value in use.
     */
    public static final int kEventUpdateAuctionSessionDataSuccess       = 180;
    public static final int kEventUpdateAuctionSessionDataFailed        = 181;


    /**
     * Login kinds run 0 to 3, with kWelcomeReward at 4 in the same run. They share their numbers
     * with event codes 0 to 4 but form a separate set.
     */
    public static final int kUserCustomLogin  = 0;
    public static final int kUserFacebookLogin  = 1;
    public static final int kUserGoogleLogin    = 2;
    public static final int kUserGuestLogin     = 3;
    public static final int kWelcomeReward      = 4;


    /**
     * Room states run 0 to 9 in declaration order and overlap the event and login values.
     */
    public static final int creating_room           = 0;
    public static final int created_room        = 1;
    public static final int player_invited      = 2;
    public static final int player_joined       = 3;
    public static final int connection_established  = 4;
    public static final int starting_game       = 5;
    public static final int player_left_room    = 6;
    public static final int connection_failed   = 7;
    public static final int cancelled_player_selection = 8;
    public static final int invite_expired          = 9;

}
