/*
 * Holds the string ids sent to the analytics SDK, grouped into nested constant interfaces.
 * EventKeys holds event names and ParamKeys holds attribute keys used inside an event's map. These
 * strings are what the reporting backend sees, so renaming a Java field changes nothing there, but
 * editing a value starts a new, separate series. Every entry is a compile-time constant, so other
 * classes get the literal copied in and must be rebuilt when a value changes.
 */
package com.talteren.onepunch.analytics;

public interface AnalyticsKeys {

    public static interface EventKeys {
        public static interface ShareEvents {
            /**
             * The ids come in numbered pairs: each share_N has a matching share_success_N, and the
             * unnumbered pair at the end follows the same start/success pattern.
             */
            public static final String share1Event = "share_1";
            public static final String shareSuccess1Event = "share_success_1";
            public static final String share2Event = "share_2";
            public static final String shareSuccess2Event = "share_success_2";
            public static final String share3Event = "share_3";
            public static final String shareSuccess3Event = "share_success_3";
            public static final String share4Event = "share_4";
            public static final String shareSuccess4Event = "share_success_4";
            public static final String share5Event = "share_5";
            public static final String shareSuccess5Event = "share_success_5";
            public static final String shareEvent = "share";
            public static final String shareSuccessEvent = "share_success";
        }

        public static interface MainTabEvents {
            public static final String mainTabMainClickEvent = "main_tab_main_click";
            public static final String mainTabLatestClickEvent = "main_tab_latest_click";
            public static final String mainTabMineClickEvent = "main_tab_mine_click";
            public static final String mainTabDiscoveryClickEvent = "main_tab_discovery_click";
            public static final String mainPushDialogShowEvent = "main_push_dialog_show";
        }

        public static interface GambleEvents {
            public static final String gambleBannerClickEvent = "gamble_banner_click";
            public static final String gambleWinnerScrollClickEvent = "gamble_winner_scroll_click";
            public static final String gambleTableTabClickEvent = "gamble_table_tab_click";
        }

        public static interface BannerEvents {
            public static final String mainBellBannerClickEvent = "main_bell_banner_click";
            public static final String mainCarliveBannerClickEvent = "main_carlive_banner_click";
        }

        public static interface MineEvents {
            /**
             * The value starts with "main_" even though the field sits among the Mine events, and
             * trackMineMessageCenter sends it exactly as written. Any report that filters on a
             * "mine_" prefix will miss it.
             */
            public static final String mineMessageCenterClickEvent = "main_mine_message_center_click";
            public static final String mineDetailInfoClickEvent = "mine_detail_info_click";
            public static final String mineBalanceClickEvent = "mine_balance_click";
            public static final String mineRedbagClickEvent = "mine_redbag_click";
            public static final String mineChargeRecordClickEvent = "mine_charge_record_click";
            public static final String mineWinRecordClickEvent = "mine_win_record_click";
            public static final String mineSettingClickEvent = "mine_setting_click";
            public static final String mineInfoIconClickEvent = "mine_info_icon_click";
            public static final String mineInfoNameClickEvent = "mine_info_name_click";
        }

        public static interface CarliveEvents {
            /**
             * Like the message-center id, this value starts with "main_" although it is grouped
             * under Carlive. It is the event that trackMainCarliveBell sends.
             */
            public static final String carliveBellClickEvent = "main_carlive_bell_click";
            /**
             * The value ends with an underscore, so it is a prefix and not a complete event id on
             * its own.
             */
            public static final String carliveServicePrefix = "carlive_service_";
            public static final String guessMoreClickEvent = "carlive_main_guess_more_click";

            /**
             * newUserKey and newUserFlagKey hold the same string "new_user". Putting both into one
             * map therefore gives a single entry, and the second put replaces the first.
             */
            public static final String newUserKey = "new_user";
            public static final String oldUserKey = "old_user";


            /**
             * These three read like attribute names even though they sit under EventKeys.
             * usernameKey has the same value as ParamKeys.ShareParams.usernameKey.
             */
            public static final String cityKey = "city";
            public static final String newUserFlagKey = "new_user";
            public static final String usernameKey = "username";
        }

        public static interface NaviEvents {
            public static final String gotoFromDetailEvent = "goto_from_detail";
            public static final String gotoFromMapEvent = "goto_from_map";
            public static final String gotoFromWhereEvent = "goto_from_where";
            public static final String startNaviEvent = "start_navi";
            public static final String gotoThePlaceEvent = "goto_the_place";
        }

        public static interface CheckinEvents {
            public static final String checkinOnEvent = "checkin_on";
            public static final String checkinOffEvent = "checkin_off";
            public static final String checkinNotificationShowEvent = "checkin_notification_show";
            public static final String checkinNotificationClickEvent = "checkin_notification_click";
        }

        public static interface LocationEvents {
            /**
             * This is the one event sent with an attribute key chosen by the caller, through
             * AnalyticsEvents.trackLocationFailed.
             */
            public static final String locationFailedEvent = "location_failed";
        }
    }

    /**
     * Attribute keys placed in the HashMap that goes with an event. One key can serve several
     * events, as "index" does for both banner clicks.
     */
    public static interface ParamKeys {
        public static interface ShareParams {
            public static final String media = "media";
            public static final String title = "title";
            public static final String usernameKey = "username";
        }

        public static interface UrlParam {
            public static final String urlKey = "url";
        }

        public static interface IndexParam {
            public static final String indexKey = "index";
        }

        public static interface TabNameParam {
            /**
             * This key is camelCase while the event ids are snake_case. The backend stores the key
             * exactly as spelled.
             */
            public static final String tabNameKey = "tabName";
        }
    }
}
