/*
 * Holds fixed integer values as public static int fields, sorted into nested groups by kind, with
 * nothing computed or loaded at run time. Callers read a value by its full name, such as
 * WindDataResources.StringRes.app_name. The outer class and every nested group have only a private
 * constructor, so no instance is ever made and all access is static. The fields are not final, so
 * they are not compile-time constants: each read fetches the current value, and any code can
 * reassign one for the whole process.
 */
package com.galdetix.android.winddata.plugin;

/**
 * Final with a private constructor, so it can neither be subclassed nor instantiated; it exists
 * only to scope the nested groups.
 */
public final class WindDataResources {
    /**
     * The only constructor, and private, so no code outside this class can create an instance, and
     * nothing inside does.
     */
    private WindDataResources() {
    }

    /**
     * A single entry; like every field here it is static and shared, so a reassignment anywhere is
     * seen by every later reader of BoolRes.isTablet.
     */
    public static final class BoolRes {
        public static int isTablet = 2130968579;

        private BoolRes() {
        }
    }

    /**
     * Each name maps to a distinct value (darker_gray 2131034155, white 2131034205); lookups go by
     * field name, so renaming a field breaks every caller that spells it.
     */
    public static final class ColorRes {
        public static int darker_gray = 2131034155;
        public static int white = 2131034205;

        private ColorRes() {
        }
    }

    /**
     * Because these fields are not final, none can serve as a case label in a switch statement;
     * code that branches on them has to compare with if/else.
     */
    public static final class DimenRes {
        public static int draper_font = 2131099735;
        public static int fontSize = 2131099736;
        public static int jmDetailsFontSize = 2131099744;
        public static int labelFontSize = 2131099745;
        public static int spinnerFontSize = 2131099761;

        /**
         * Private and empty, so this group is reached only through its static fields.
         */
        private DimenRes() {
        }
    }

    /**
     * The field ic_launcher here is separate from MipmapRes.ic_launcher (2131165291 here,
     * 2131492864 there), so the group name must be included to get the intended value.
     */
    public static final class DrawableRes {
        public static int btn_dark_normal = 2131165274;
        public static int btn_dark_pressed = 2131165275;
        public static int btn_gray = 2131165276;
        public static int check = 2131165281;
        public static int full_screen = 2131165282;
        public static int hide2 = 2131165283;
        public static int ic_jm_dip = 2131165290;
        public static int ic_launcher = 2131165291;
        public static int ic_launcher_background = 2131165292;
        public static int ic_launcher_foreground = 2131165293;
        public static int jm_bg_transition = 2131165294;
        public static int jm_clear_background = 2131165295;
        public static int jm_layout_bg = 2131165296;
        public static int jm_light_background = 2131165297;
        public static int nav_down = 2131165298;
        public static int nav_right = 2131165299;
        public static int new_dark_button_bg = 2131165300;
        public static int new_dark_button_disabled = 2131165301;
        public static int new_dark_button_selected = 2131165302;
        public static int plan_dip = 2131165316;
        public static int plan_dip_lit = 2131165317;
        public static int small_dark_btn = 2131165318;
        public static int wind_data_white = 2131165321;
        public static int winds_update = 2131165322;

        private DrawableRes() {
        }
    }

    /**
     * Names keep their mixed styles exactly as written (SixtyMinIntervalRB, tenMinIntervalRB,
     * add_hour_btn, altDTEDBtn); Java names are case-sensitive, so changing the case of one letter
     * makes a different identifier and breaks its callers.
     */
    public static final class IdRes {
        public static int SixtyMinIntervalRB = 2131230730;
        public static int add_hour_btn = 2131230788;
        public static int altDTEDBtn = 2131230792;
        public static int alt_lbl = 2131230793;
        public static int altitude_et = 2131230794;
        public static int altitude_tv = 2131230795;
        public static int autoImportCB = 2131230807;
        public static int autoImportLayout = 2131230808;
        public static int autoImportRG = 2131230809;
        public static int autoImportToggleCB = 2131230810;
        public static int col2 = 2131230836;
        public static int col3 = 2131230837;
        public static int coord_type_spin = 2131230843;
        public static int createWindLocationButton = 2131230845;
        public static int direction_tv = 2131230858;
        public static int height_tv = 2131230890;
        public static int hour_et = 2131230896;
        public static int import_winds_button = 2131230904;
        public static int location_edit = 2131230919;
        public static int location_edit2 = 2131230920;
        public static int location_name = 2131230921;
        public static int prefs_layout = 2131230951;
        public static int priority_layout = 2131230952;
        public static int priority_spin = 2131230953;
        public static int resetLocationNumbering_button = 2131230960;
        public static int speed_tv = 2131230992;
        public static int subtract_hour_btn = 2131231011;
        public static int tenMinIntervalRB = 2131231027;
        public static int thirtyMinIntervalRB = 2131231032;
        public static int tv24 = 2131231043;
        public static int tv25 = 2131231044;
        public static int update_location_button = 2131231048;
        public static int viewFlipper = 2131231051;
        public static int windTimeView = 2131231060;
        public static int windUpdatedTV = 2131231061;
        public static int wind_list_view = 2131231062;

        /**
         * Private and empty, like the other groups' constructors, so IdRes is never instantiated.
         */
        private IdRes() {
        }
    }

    /**
     * Within each group the values rise in the order the fields are listed, e.g. forecast_time
     * 2131427357 through winddata_toolbar_view 2131427377; each value is still read by name, not
     * by position.
     */
    public static final class LayoutRes {
        public static int forecast_time = 2131427357;
        public static int master_view = 2131427360;
        public static int place_location = 2131427367;
        public static int rev_wind_data_row = 2131427368;
        public static int simple_spinner_dropdown_item = 2131427372;
        public static int spinner_text_view = 2131427373;
        public static int wind_data_row = 2131427375;
        public static int wind_info = 2131427376;
        public static int winddata_toolbar_view = 2131427377;

        private LayoutRes() {
        }
    }

    /**
     * If both this group and DrawableRes are imported with static imports, the bare name
     * ic_launcher becomes ambiguous and the compiler rejects any unqualified use of it.
     */
    public static final class MipmapRes {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_round = 2131492865;

        private MipmapRes() {
        }
    }

    /**
     * Names such as _1000m, _20_000 and _500m start with an underscore; a Java identifier cannot
     * begin with a digit, so the leading underscore must stay if these fields are ever renamed.
     */
    public static final class StringRes {
        public static int _1000m = 2131558400;
        public static int _20_000 = 2131558401;
        public static int _500m = 2131558402;
        public static int alt = 2131558430;
        public static int alt_not_found = 2131558431;
        public static int alternate_location_title = 2131558432;
        public static int app_desc = 2131558434;
        public static int app_name = 2131558435;
        public static int auto_import = 2131558436;
        public static int calculate = 2131558437;
        public static int cancel = 2131558445;
        public static int clearing_wind_data = 2131558446;
        public static int close = 2131558447;
        public static int confirmation_dialogue = 2131558448;
        public static int confirmation_remove_details = 2131558449;
        public static int custom_jm = 2131558450;
        public static int dip_create_tip = 2131558451;
        public static int dip_error = 2131558452;
        public static int dir_mz = 2131558453;
        public static int dir_tn_degrees = 2131558454;
        public static int dispersion_80m = 2131558455;
        public static int dropdown_width = 2131558456;
        public static int dz_elev_less_29000 = 2131558457;
        public static int dz_elev_neg_1500 = 2131558458;
        public static int elevation = 2131558459;
        public static int error_parsing_wind = 2131558460;
        public static int failed_to_connect_wind = 2131558461;
        public static int forecast_offset = 2131558462;
        public static int ft_msl3 = 2131558463;
        public static int ft_msl_jm = 2131558464;
        public static int gather_wind_prompt = 2131558465;
        public static int gs = 2131558466;
        public static int harp_prompt = 2131558467;
        public static int height_markers = 2131558468;
        public static int hours = 2131558469;
        public static int import_wind_file = 2131558470;
        public static int import_wind_network = 2131558471;
        public static int import_wind_qr = 2131558472;
        public static int import_wind_server = 2131558473;
        public static int import_winds = 2131558474;
        public static int insuff_mz = 2131558475;
        public static int insuff_tn = 2131558476;
        public static int invalid_alt = 2131558477;
        public static int invalid_coordinates = 2131558478;
        public static int invalid_wind_val = 2131558479;
        public static int jump_altitude = 2131558480;
        public static int knots = 2131558481;
        public static int left_arrow = 2131558482;
        public static int left_door = 2131558483;
        public static int limited_data_warning = 2131558484;
        public static int location = 2131558485;
        public static int location_label = 2131558486;
        public static int location_title = 2131558487;
        public static int markschulze_base_url = 2131558488;
        public static int markschulze_conus = 2131558489;
        public static int markschulze_oconus = 2131558490;
        public static int mz_jm = 2131558491;
        public static int name_jm = 2131558492;
        public static int no = 2131558493;
        public static int no_point_found = 2131558494;
        public static int no_wind_data = 2131558495;
        public static int noaa_base_url = 2131558496;
        public static int ok = 2131558497;
        public static int open_altitude = 2131558498;
        public static int other = 2131558499;
        public static int overlay_opts = 2131558500;
        public static int overwrite_wind_message = 2131558501;
        public static int overwrite_wind_verify = 2131558502;
        public static int plan_wind_tip = 2131558503;
        public static int priority = 2131558504;
        public static int pull_from_dted = 2131558505;
        public static int pulling_wind_data = 2131558506;
        public static int reset_numbering = 2131558507;
        public static int retry = 2131558508;
        public static int right_arrow = 2131558509;
        public static int right_door = 2131558510;
        public static int ryancarlton_base_url = 2131558511;
        public static int server_error_msg = 2131558513;
        public static int simple_dip_prompt = 2131558514;
        public static int swap = 2131558516;
        public static int tap_outside_edge = 2131558517;
        public static int tn_degrees = 2131558518;
        public static int tn_jm = 2131558519;
        public static int toolPreferences = 2131558520;
        public static int unit_feet = 2131558521;
        public static int unit_meters = 2131558522;
        public static int update_location = 2131558523;
        public static int vel_kts = 2131558524;
        public static int versionName = 2131558525;
        public static int wind = 2131558526;
        public static int windDataAdvanced = 2131558527;
        public static int windDataAltBrief = 2131558528;
        public static int windDataDefaultVals = 2131558529;
        public static int windDataPreferences = 2131558530;
        public static int wind_alt = 2131558531;
        public static int wind_cone = 2131558532;
        public static int wind_data = 2131558533;
        public static int wind_data_error = 2131558534;
        public static int wind_data_files = 2131558535;
        public static int wind_source_choice = 2131558536;
        public static int wind_table_empty = 2131558537;
        public static int wind_updated = 2131558538;
        public static int winds = 2131558539;
        public static int winds_success_imported = 2131558540;
        public static int windsaloft_base_url = 2131558541;
        public static int windsaloft_conus = 2131558542;
        public static int windsaloft_oconus = 2131558543;
        public static int working_progress = 2131558544;
        public static int yes = 2131558545;

        /**
         * Private and empty; StringRes, like the other groups, serves only as a holder of static
         * fields.
         */
        private StringRes() {
        }
    }

    /**
     * A write such as StyleRes.AppTheme = x changes the value for all code in the process that
     * reads it afterwards, because every reader shares the one static field.
     */
    public static final class StyleRes {
        public static int ATAKEditText = 2131623936;
        public static int ATAKSpinner = 2131623937;
        public static int ATAKSpinnerItem = 2131623938;
        public static int AppTheme = 2131623944;
        public static int JumpMasterEditText = 2131624101;
        public static int darkButton = 2131624291;
        public static int dflt_toolbar_btn_tool = 2131624292;

        /**
         * Private and empty, so StyleRes is never instantiated.
         */
        private StyleRes() {
        }
    }

    /**
     * Two entries with adjacent values, 2131755008 and 2131755009; as elsewhere, no field is
     * final, so these values are fetched on each read rather than copied into calling classes when
     * they are compiled.
     */
    public static final class XmlRes {
        public static int com_android_vending_archive_opt_out = 2131755008;
        public static int winddata_preferences = 2131755009;

        /**
         * Private and empty, so XmlRes, the last group, is reached only through its static fields.
         */
        private XmlRes() {
        }
    }
}
