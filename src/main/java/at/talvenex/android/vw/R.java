package at.talvenex.android.vw;

public final class R {
    public static final class attr {
        public static final int buttonStyleSlidingToggle=0x7f010003;

        public static final int font=0x7f010000;

        public static final int max=0x7f010004;

        public static final int onCheckChanged=0x7f010002;

        public static final int slider=0x7f010001;

        public static final int textIfEmpty=0x7f010005;

        public static final int textIfIllegalOrNoChoice=0x7f010006;
    }
    public static final class color {
        public static final int AliceBlue=0x7f05003d;

        public static final int AntiqueWhite=0x7f050033;

        public static final int Aqua=0x7f05008d;

        public static final int Aquamarine=0x7f050072;

        public static final int Azure=0x7f05003b;

        public static final int Beige=0x7f050038;

        public static final int Bisque=0x7f05001e;

        public static final int Black=0x7f05009c;

        public static final int BlanchedAlmond=0x7f05001c;

        public static final int Blue=0x7f050098;

        public static final int BlueViolet=0x7f05006b;

        public static final int Brown=0x7f05005f;

        public static final int BurlyWood=0x7f050045;

        public static final int CadetBlue=0x7f05007d;

        public static final int Chartreuse=0x7f050073;

        public static final int Chocolate=0x7f05004f;

        public static final int Coral=0x7f050028;

        public static final int CornflowerBlue=0x7f05007c;

        public static final int Cornsilk=0x7f050018;

        public static final int Crimson=0x7f050048;

        public static final int Cyan=0x7f05008e;

        public static final int DarkBlue=0x7f05009a;

        public static final int DarkCyan=0x7f050094;

        public static final int DarkGoldenrod=0x7f050057;

        public static final int DarkGray=0x7f05005e;

        public static final int DarkGreen=0x7f050097;

        public static final int DarkKhaki=0x7f050054;

        public static final int DarkMagenta=0x7f050069;

        public static final int DarkOliveGreen=0x7f05007e;

        public static final int DarkOrange=0x7f050027;

        public static final int DarkOrchid=0x7f050062;

        public static final int DarkRed=0x7f05006a;

        public static final int DarkSalmon=0x7f050042;

        public static final int DarkSeaGreen=0x7f050067;

        public static final int DarkSlateBlue=0x7f050081;

        public static final int DarkSlateGray=0x7f050087;

        public static final int DarkTurquoise=0x7f050092;

        public static final int DarkViolet=0x7f050064;

        public static final int DeepPink=0x7f05002c;

        public static final int DeepSkyBlue=0x7f050093;

        public static final int DimGray=0x7f05007a;

        public static final int DodgerBlue=0x7f05008b;

        public static final int FireBrick=0x7f050058;

        public static final int FloralWhite=0x7f050016;

        public static final int ForestGreen=0x7f050089;

        public static final int Fuchsia=0x7f05002d;

        public static final int Gainsboro=0x7f050047;

        public static final int GhostWhite=0x7f050035;

        public static final int Gold=0x7f050022;

        public static final int Goldenrod=0x7f05004a;

        public static final int Gray=0x7f05006e;

        public static final int Green=0x7f050096;

        public static final int GreenYellow=0x7f05005c;

        public static final int Honeydew=0x7f05003c;

        public static final int HotPink=0x7f050029;

        public static final int IndianRed=0x7f050051;

        public static final int Indigo=0x7f05007f;

        public static final int Ivory=0x7f050012;

        public static final int Khaki=0x7f05003e;

        public static final int Lavender=0x7f050043;

        public static final int LavenderBlush=0x7f05001a;

        public static final int LawnGreen=0x7f050074;

        public static final int LemonChiffon=0x7f050017;

        public static final int LightBlue=0x7f05005d;

        public static final int LightCoral=0x7f05003f;

        public static final int LightCyan=0x7f050044;

        public static final int LightGoldenrodYellow=0x7f050031;

        public static final int LightGray=0x7f05004d;

        public static final int LightGreen=0x7f050066;

        public static final int LightPink=0x7f050024;

        public static final int LightSalmon=0x7f050026;

        public static final int LightSeaGreen=0x7f05008a;

        public static final int LightSkyBlue=0x7f05006c;

        public static final int LightSlateGray=0x7f050076;

        public static final int LightSteelBlue=0x7f05005a;

        public static final int LightYellow=0x7f050013;

        public static final int Lime=0x7f050090;

        public static final int LimeGreen=0x7f050086;

        public static final int Linen=0x7f050032;

        public static final int Magenta=0x7f05002e;

        public static final int Maroon=0x7f050071;

        public static final int MediumAquamarine=0x7f05007b;

        public static final int MediumBlue=0x7f050099;

        public static final int MediumOrchid=0x7f050056;

        public static final int MediumPurple=0x7f050065;

        public static final int MediumSeaGreen=0x7f050085;

        public static final int MediumSlateBlue=0x7f050075;

        public static final int MediumSpringGreen=0x7f050091;

        public static final int MediumTurquoise=0x7f050080;

        public static final int MediumVioletRed=0x7f050052;

        public static final int MidnightBlue=0x7f05008c;

        public static final int MintCream=0x7f050036;

        public static final int MistyRose=0x7f05001d;

        public static final int Moccasin=0x7f05001f;

        public static final int NavajoWhite=0x7f050020;

        public static final int Navy=0x7f05009b;

        public static final int OldLace=0x7f050030;

        public static final int Olive=0x7f05006f;

        public static final int OliveDrab=0x7f050078;

        public static final int Orange=0x7f050025;

        public static final int OrangeRed=0x7f05002b;

        public static final int Orchid=0x7f05004b;

        public static final int PaleGoldenrod=0x7f050040;

        public static final int PaleGreen=0x7f050063;

        public static final int PaleTurquoise=0x7f05005b;

        public static final int PaleVioletRed=0x7f050049;

        public static final int PapayaWhip=0x7f05001b;

        public static final int PeachPuff=0x7f050021;

        public static final int Peru=0x7f050050;

        public static final int Pink=0x7f050023;

        public static final int Plum=0x7f050046;

        public static final int PowderBlue=0x7f050059;

        public static final int Purple=0x7f050070;

        public static final int Red=0x7f05002f;

        public static final int RosyBrown=0x7f050055;

        public static final int RoyalBlue=0x7f050083;

        public static final int SaddleBrown=0x7f050068;

        public static final int Salmon=0x7f050034;

        public static final int SandyBrown=0x7f05003a;

        public static final int SeaGreen=0x7f050088;

        public static final int Seashell=0x7f050019;

        public static final int Sienna=0x7f050060;

        public static final int Silver=0x7f050053;

        public static final int SkyBlue=0x7f05006d;

        public static final int SlateBlue=0x7f050079;

        public static final int SlateGray=0x7f050077;

        public static final int Snow=0x7f050015;

        public static final int SpringGreen=0x7f05008f;

        public static final int SteelBlue=0x7f050082;

        public static final int Tan=0x7f05004e;

        public static final int Teal=0x7f050095;

        public static final int Thistle=0x7f05004c;

        public static final int Tomato=0x7f05002a;

        public static final int Turquoise=0x7f050084;

        public static final int Violet=0x7f050041;

        public static final int Wheat=0x7f050039;

        public static final int White=0x7f050011;

        public static final int WhiteSmoke=0x7f050037;

        public static final int Yellow=0x7f050014;

        public static final int YellowGreen=0x7f050061;

        public static final int aqua=0x7f05000a;

        public static final int background=0x7f05009d;

        public static final int background_odd=0x7f05009e;

        public static final int black=0x7f050010;

        public static final int blue=0x7f05000e;

        public static final int fuchsia=0x7f050003;

        public static final int gray=0x7f050006;

        public static final int green=0x7f05000d;

        public static final int lime=0x7f05000b;

        public static final int maroon=0x7f050009;

        public static final int navy=0x7f05000f;

        public static final int olive=0x7f050007;

        public static final int parking__utilisation_green=0x7f0500ab;

        public static final int parking__utilisation_red=0x7f0500aa;

        public static final int pepper__light__blue_gradient_inner=0x7f05009f;

        public static final int pepper__light__blue_gradient_outer=0x7f0500a0;

        public static final int pepper__light_transparent__blue_gradient_inner=0x7f0500a1;

        public static final int pepper__light_transparent__blue_gradient_outer=0x7f0500a2;

        public static final int pepper__radio_button__light_featureless__text_color=0x7f0500ac;

        public static final int pepper__sliding_button__text_color=0x7f0500ad;

        public static final int purple=0x7f050008;

        public static final int red=0x7f050004;

        public static final int silver=0x7f050005;

        public static final int teal=0x7f05000c;

        public static final int text_white=0x7f0500a3;

        public static final int traffic__data_outdated_color=0x7f0500a9;

        public static final int traffic__qot_free=0x7f0500a5;

        public static final int traffic__qot_heavy=0x7f0500a6;

        public static final int traffic__qot_jam=0x7f0500a7;

        public static final int traffic__route=0x7f0500a8;

        public static final int traffic__ti=0x7f0500a4;

        public static final int transparent=0x7f050000;

        public static final int white=0x7f050001;

        public static final int yellow=0x7f050002;
    }
    public static final class drawable {
        public static final int asfinag__branding_graphic=0x7f020000;

        public static final int assistance__launcher_icon=0x7f020001;

        public static final int assistance__launcher_icon_pressed=0x7f020002;

        public static final int assistance__launcher_icon_statelist=0x7f020003;

        public static final int assistance__statusactivity_statusbar__circle_off=0x7f020004;

        public static final int assistance__statusactivity_statusbar__circle_on=0x7f020005;

        public static final int assistance__statusactivity_statusbar__connector=0x7f020006;

        public static final int brand_icon=0x7f020007;

        public static final int cheapgas__euro=0x7f020008;

        public static final int cheapgas__euro_pressed=0x7f020009;

        public static final int cheapgas__km=0x7f02000a;

        public static final int cheapgas__km_pressed=0x7f02000b;

        public static final int cheapgas__launcher_icon=0x7f02000c;

        public static final int cheapgas__launcher_icon_pressed=0x7f02000d;

        public static final int container__brandingview_background=0x7f02000e;

        public static final int container__floating_single_listbutton=0x7f02000f;

        public static final int container__floating_single_listbutton_pressed=0x7f020010;

        public static final int container__floating_single_listbutton_statelist=0x7f020011;

        public static final int container__mapsnippet_not_available=0x7f020012;

        public static final int container__pin_green=0x7f020013;

        public static final int container__pin_red=0x7f020014;

        public static final int container__pin_yellow=0x7f020015;

        public static final int empty=0x7f020016;

        public static final int feedback__launcher_icon=0x7f020017;

        public static final int feedback__launcher_icon_pressed=0x7f020018;

        public static final int feedback__launcher_icon_statelist=0x7f020019;

        public static final int talvenex__a1=0x7f02001b;

        public static final int talvenex__branding_120button=0x7f02001c;

        public static final int talvenex__branding_letters=0x7f02001d;

        public static final int talvenex__button_bg=0x7f02001e;

        public static final int talvenex__button_bg_pressed=0x7f02001f;

        public static final int talvenex__button_bg_statelist=0x7f020020;

        public static final int talvenex__call120_phone_statelist=0x7f020021;

        public static final int talvenex__closed_overlay=0x7f020022;

        public static final int talvenex__cluster_marker=0x7f020023;

        public static final int talvenex__contact_mail_icon=0x7f020024;

        public static final int talvenex__contact_phone_icon=0x7f020025;

        public static final int talvenex__contact_web_icon=0x7f020026;

        public static final int talvenex__detail_info_background=0x7f020027;

        public static final int talvenex__details_mapsnippet_empty=0x7f020028;

        public static final int talvenex__euro_sortlist_button_statelist=0x7f020029;

        public static final int talvenex__fav_button_statelist=0x7f02002a;

        public static final int talvenex__floating_favbutton=0x7f02002b;

        public static final int talvenex__floating_favbutton_pressed=0x7f02002c;

        public static final int talvenex__floating_listbutton=0x7f02002d;

        public static final int talvenex__floating_listbutton_pressed=0x7f02002e;

        public static final int talvenex__floating_zoomcontrol_max=0x7f02002f;

        public static final int talvenex__floating_zoomcontrol_max_pressed=0x7f020030;

        public static final int talvenex__floating_zoomcontrol_min=0x7f020031;

        public static final int talvenex__floating_zoomcontrol_min_pressed=0x7f020032;

        public static final int talvenex__ic_menu_refresh=0x7f020033;

        public static final int talvenex__km_sortlist_button_statelist=0x7f020034;

        public static final int talvenex__launcher_icon=0x7f020035;

        public static final int talvenex__list_button_statelist=0x7f020036;

        public static final int talvenex__locate=0x7f020037;

        public static final int talvenex__locate_disabled=0x7f020038;

        public static final int talvenex__locate_disabled_pressed=0x7f020039;

        public static final int talvenex__locate_pressed=0x7f02003a;

        public static final int talvenex__locatme_buttton_statelist=0x7f02003b;

        public static final int talvenex__more_info_closed=0x7f02003c;

        public static final int talvenex__more_info_open=0x7f02003d;

        public static final int talvenex__navbar_background_stretch_statelist=0x7f02003e;

        public static final int talvenex__navbar_button_background=0x7f02003f;

        public static final int talvenex__navbar_button_background_left_statelist=0x7f020040;

        public static final int talvenex__navbar_button_background_statelist=0x7f020041;

        public static final int talvenex__navbar_button_background_stretch=0x7f020042;

        public static final int talvenex__navbar_button_left_background=0x7f020043;

        public static final int talvenex__navbar_button_left_background_stretch=0x7f020044;

        public static final int talvenex__navbar_button_left_pressed_background=0x7f020045;

        public static final int talvenex__navbar_button_left_pressed_background_stretch=0x7f020046;

        public static final int talvenex__navbar_button_pressed_background=0x7f020047;

        public static final int talvenex__navbar_button_pressed_background_stretch=0x7f020048;

        public static final int talvenex__navbar_continousback=0x7f020049;

        public static final int talvenex__navbar_flip=0x7f02004a;

        public static final int talvenex__navbar_flip_line=0x7f02004b;

        public static final int talvenex__navbar_left_background_stretch_statelist=0x7f02004c;

        public static final int talvenex__navbar_search_background=0x7f02004d;

        public static final int talvenex__navbar_searchmock=0x7f02004e;

        public static final int talvenex__phone=0x7f02004f;

        public static final int talvenex__phone_pressed=0x7f020050;

        public static final int talvenex__separator_2px=0x7f020051;

        public static final int talvenex__separator_3px=0x7f020052;

        public static final int talvenex__set_position=0x7f020053;

        public static final int talvenex__settings_background_statelist=0x7f020054;

        public static final int talvenex__spinner_bg=0x7f020055;

        public static final int talvenex__spinner_bg_pressed=0x7f020056;

        public static final int talvenex__spinner_bg_statelist=0x7f020057;

        public static final int talvenex__spinner_item_background=0x7f020058;

        public static final int talvenex__star_active=0x7f020059;

        public static final int talvenex__star_inactive=0x7f02005a;

        public static final int talvenex__textedit_bg=0x7f02005b;

        public static final int talvenex__textedit_bg_selected=0x7f02005c;

        public static final int talvenex__textedit_bg_statelist=0x7f02005d;

        public static final int talvenex__zoom_in_btn_statelist=0x7f02005e;

        public static final int talvenex__zoom_out_btn_statelist=0x7f02005f;

        public static final int parken__cluster_icon=0x7f020060;

        public static final int parking__apcoa_brand=0x7f020061;

        public static final int parking__bip_brand=0x7f020062;

        public static final int parking__default_brand=0x7f020063;

        public static final int parking__details_vorteilspartner_bg=0x7f020064;

        public static final int parking__launcher_icon=0x7f020065;

        public static final int parking__launcher_icon_pressed=0x7f020066;

        public static final int parking__launcher_icon_statelist=0x7f020067;

        public static final int parking__list_activity_symbol_p=0x7f020068;

        public static final int parking__list_activity_symbol_pbus=0x7f020069;

        public static final int parking__list_activity_symbol_pdauer=0x7f02006a;

        public static final int parking__marker_blue_base=0x7f02006b;

        public static final int parking__marker_green=0x7f02006c;

        public static final int parking__marker_p=0x7f02006d;

        public static final int parking__marker_pbus=0x7f02006e;

        public static final int parking__marker_pdauer=0x7f02006f;

        public static final int parking__marker_red=0x7f020070;

        public static final int parking__marker_yellow_base=0x7f020071;

        public static final int parking__p_indicator=0x7f020072;

        public static final int parking__parknet_brand=0x7f020073;

        public static final int parking__wipark_brand=0x7f020074;

        public static final int pepper__radio_button__light_featureless__background_left=0x7f020075;

        public static final int pepper__radio_button__light_featureless__background_left_checked=0x7f020076;

        public static final int pepper__radio_button__light_featureless__background_left_unchecked=0x7f020077;

        public static final int pepper__radio_button__light_featureless__background_right=0x7f020078;

        public static final int pepper__radio_button__light_featureless__background_right_checked=0x7f020079;

        public static final int pepper__radio_button__light_featureless__background_right_unchecked=0x7f02007a;

        public static final int pepper__radio_button__light_transparent_featureless__background_left=0x7f02007b;

        public static final int pepper__radio_button__light_transparent_featureless__background_left_checked=0x7f02007c;

        public static final int pepper__radio_button__light_transparent_featureless__background_left_unchecked=0x7f02007d;

        public static final int pepper__radio_button__light_transparent_featureless__background_right=0x7f02007e;

        public static final int pepper__radio_button__light_transparent_featureless__background_right_checked=0x7f02007f;

        public static final int pepper__radio_button__light_transparent_featureless__background_right_unchecked=0x7f020080;

        public static final int pepper__sliding_toggle_button__background=0x7f020081;

        public static final int pepper__sliding_toggle_button__background_off=0x7f020082;

        public static final int pepper__sliding_toggle_button__background_on=0x7f020083;

        public static final int pepper__sliding_toggle_button__slider=0x7f020084;

        public static final int settings__launcher_icon=0x7f020085;

        public static final int settings__launcher_icon_pressed=0x7f020086;

        public static final int settings__launcher_icon_statelist=0x7f020087;

        public static final int sites__launcher_icon=0x7f020088;

        public static final int sites__launcher_icon_pressed=0x7f020089;

        public static final int sites__launcher_icon_statelist=0x7f02008a;

        public static final int sites__pin_site=0x7f02008b;

        public static final int sites__symbol_site=0x7f02008c;

        public static final int startscreen__background=0x7f02008d;

        public static final int traffic__checkbox_andere=0x7f02008e;

        public static final int traffic__checkbox_baustelle=0x7f02008f;

        public static final int traffic__checkbox_schneekette=0x7f020090;

        public static final int traffic__checkbox_sperre=0x7f020091;

        public static final int traffic__checkbox_stau=0x7f020092;

        public static final int traffic__checkbox_strassenzustand=0x7f020093;

        public static final int traffic__checkbox_verkehrsbehinderung=0x7f020094;

        public static final int traffic__checkbox_webcam=0x7f020095;

        public static final int traffic__closed_overlay=0x7f020096;

        public static final int traffic__detailactivity_webcam_icon=0x7f020097;

        public static final int traffic__launcher_icon=0x7f020098;

        public static final int traffic__launcher_icon_pressed=0x7f020099;

        public static final int traffic__launcher_icon_statelist=0x7f02009a;

        public static final int traffic__listactivity_webcam_icon=0x7f02009b;

        public static final int traffic__main_userreportbtn_statelist=0x7f02009c;

        public static final int traffic__mainactivity_userreportsbtn=0x7f02009d;

        public static final int traffic__mainactivity_userreportsbtn_pressed=0x7f02009e;

        public static final int traffic__navbar_layer=0x7f02009f;

        public static final int traffic__navbar_layer_pressed=0x7f0200a0;

        public static final int traffic__navbar_layer_statelist=0x7f0200a1;

        public static final int traffic__pin_andere=0x7f0200a2;

        public static final int traffic__pin_andere_closed=0x7f0200a3;

        public static final int traffic__pin_baustelle=0x7f0200a4;

        public static final int traffic__pin_baustelle_closed=0x7f0200a5;

        public static final int traffic__pin_cluster=0x7f0200a6;

        public static final int traffic__pin_schneekette=0x7f0200a7;

        public static final int traffic__pin_schneekette_closed=0x7f0200a8;

        public static final int traffic__pin_schneeketten=0x7f0200a9;

        public static final int traffic__pin_schneeketten_closed=0x7f0200aa;

        public static final int traffic__pin_sperre=0x7f0200ab;

        public static final int traffic__pin_sperre_closed=0x7f0200ac;

        public static final int traffic__pin_stau=0x7f0200ad;

        public static final int traffic__pin_stau_closed=0x7f0200ae;

        public static final int traffic__pin_webcam=0x7f0200af;

        public static final int traffic__qot_category_blue=0x7f0200b0;

        public static final int traffic__qot_category_green=0x7f0200b1;

        public static final int traffic__qot_category_red=0x7f0200b2;

        public static final int traffic__qot_category_yellow=0x7f0200b3;

        public static final int traffic__reportproblem_picturemock=0x7f0200b4;

        public static final int traffic__reportproblem_picturemock_pressed=0x7f0200b5;

        public static final int traffic__route_close_button=0x7f0200b6;

        public static final int traffic__route_pin_start=0x7f0200b7;

        public static final int traffic__route_pin_stop=0x7f0200b8;

        public static final int traffic__route_symbol=0x7f0200b9;

        public static final int traffic__symbol_andere=0x7f0200ba;

        public static final int traffic__symbol_andere__grayed=0x7f0200bb;

        public static final int traffic__symbol_baustelle=0x7f0200bc;

        public static final int traffic__symbol_baustelle__grayed=0x7f0200bd;

        public static final int traffic__symbol_schneeketten=0x7f0200be;

        public static final int traffic__symbol_schneeketten__grayed=0x7f0200bf;

        public static final int traffic__symbol_sperre=0x7f0200c0;

        public static final int traffic__symbol_sperre__grayed=0x7f0200c1;

        public static final int traffic__symbol_stau=0x7f0200c2;

        public static final int traffic__symbol_stau__grayed=0x7f0200c3;

        public static final int traffic__symbol_strassenzustand=0x7f0200c4;

        public static final int traffic__symbol_strassenzustand__grayed=0x7f0200c5;

        public static final int traffic__symbol_verkehrsbehinderung=0x7f0200c6;

        public static final int traffic__symbol_verkehrsbehinderung__grayed=0x7f0200c7;

        public static final int traffic__symbol_webcam=0x7f0200c8;

        public static final int traffic__symbol_webcam_grayed=0x7f0200c9;

        public static final int trafficreport__launcher_icon=0x7f0200ca;

        public static final int trafficreport__launcher_icon_pressed=0x7f0200cb;

        public static final int trafficreport__launcher_icon_statelist=0x7f0200cc;

        public static final int trafficreport__main_activity_picturemock_statelist=0x7f0200cd;

        public static final int trafficreport__record_vector_done=0x7f0200ce;

        public static final int trafficreport__record_vector_progress=0x7f0200cf;

        public static final int trafficreport__record_vector_progress_orange=0x7f0200d0;

        public static final int trafficreport__record_vector_wait=0x7f0200d1;

        public static final int vw__brandingarea_audi=0x7f0200d2;

        public static final int vw__brandingarea_seat=0x7f0200d3;

        public static final int vw__brandingarea_skoda=0x7f0200d4;

        public static final int vw__brandingarea_vw=0x7f0200d5;
    }
    public static final class id {
        public static final int assistance__call_cause_list_item_callsymbol=0x7f0b0001;

        public static final int assistance__call_cause_list_item_rootlayout=0x7f0b0000;

        public static final int assistance__call_cause_list_item_title=0x7f0b0002;

        public static final int assistance__changephonedialog_phone=0x7f0b0003;

        public static final int assistance__changepositiondialog_city=0x7f0b0006;

        public static final int assistance__changepositiondialog_country=0x7f0b0007;

        public static final int assistance__changepositiondialog_street=0x7f0b0004;

        public static final int assistance__changepositiondialog_zip=0x7f0b0005;

        public static final int assistance__coverage_title=0x7f0b003e;

        public static final int assistance__detailsview=0x7f0b0008;

        public static final int assistance__detailsview_additional_txt=0x7f0b000b;

        public static final int assistance__detailsview_callcause=0x7f0b000a;

        public static final int assistance__detailsview_title=0x7f0b0009;

        public static final int assistance__dialactivity_branding_view=0x7f0b0056;

        public static final int assistance__formactivity_branding_area=0x7f0b000c;

        public static final int assistance__formactivity_list=0x7f0b000f;

        public static final int assistance__formactivity_mapsnippet=0x7f0b0011;

        public static final int assistance__formactivity_navbar=0x7f0b000d;

        public static final int assistance__formactivity_navbar_title=0x7f0b000e;

        public static final int assistance__formactivity_submit_btn=0x7f0b0010;

        public static final int assistance__positionview_additional_txt=0x7f0b001a;

        public static final int assistance__positionview_btn=0x7f0b0019;

        public static final int assistance__positionview_city=0x7f0b0017;

        public static final int assistance__positionview_country=0x7f0b0018;

        public static final int assistance__positionview_lookingforaddress=0x7f0b0014;

        public static final int assistance__positionview_lookingforposition=0x7f0b0013;

        public static final int assistance__positionview_street=0x7f0b0015;

        public static final int assistance__positionview_title=0x7f0b0012;

        public static final int assistance__positionview_zip=0x7f0b0016;

        public static final int assistance__selectcancelcause_branding_area=0x7f0b001b;

        public static final int assistance__selectcancelcause_description=0x7f0b001e;

        public static final int assistance__selectcancelcause_empty_progress=0x7f0b001f;

        public static final int assistance__selectcancelcause_navbar=0x7f0b001c;

        public static final int assistance__selectcancelcause_navbar_title=0x7f0b001d;

        public static final int assistance__selectvehicle_color=0x7f0b0026;

        public static final int assistance__selectvehicle_make_btn=0x7f0b0023;

        public static final int assistance__selectvehicle_ok_btn=0x7f0b0027;

        public static final int assistance__selectvehicle_platenr=0x7f0b0025;

        public static final int assistance__selectvehicle_type_btn=0x7f0b0024;

        public static final int assistance__selectvehicleactivity_navbar=0x7f0b0021;

        public static final int assistance__selectvehicleactivity_navbar_title=0x7f0b0022;

        public static final int assistance__startactivity_branding_view=0x7f0b0028;

        public static final int assistance__startactivity_empty_progress=0x7f0b002b;

        public static final int assistance__startactivity_navbar=0x7f0b0029;

        public static final int assistance__startactivity_navbar_title=0x7f0b002a;

        public static final int assistance__statusactivity_backtovw_btn=0x7f0b0037;

        public static final int assistance__statusactivity_branding_area=0x7f0b002c;

        public static final int assistance__statusactivity_cancel_btn=0x7f0b0036;

        public static final int assistance__statusactivity_cancelnotpossible_label=0x7f0b0038;

        public static final int assistance__statusactivity_eta=0x7f0b0034;

        public static final int assistance__statusactivity_navbar_title=0x7f0b002e;

        public static final int assistance__statusactivity_statusbar__circle_left=0x7f0b002f;

        public static final int assistance__statusactivity_statusbar__circle_middle=0x7f0b0030;

        public static final int assistance__statusactivity_statusbartext01=0x7f0b0032;

        public static final int assistance__statusactivity_statusbartext02=0x7f0b0031;

        public static final int assistance__statusactivity_statustext=0x7f0b0033;

        public static final int assistance__statusactivity_summary_btn=0x7f0b0035;

        public static final int assistance__statusctivity_navbar=0x7f0b002d;

        public static final int assistance__userdataview=0x7f0b0020;

        public static final int assistance__userdataview_coverageinfolink=0x7f0b003f;

        public static final int assistance__userdataview_entitlement=0x7f0b0040;

        public static final int assistance__userdataview_memberdata_firstname=0x7f0b003b;

        public static final int assistance__userdataview_memberdata_salutation=0x7f0b003a;

        public static final int assistance__userdataview_memberdata_surename=0x7f0b003c;

        public static final int assistance__userdataview_memberdata_telephone=0x7f0b003d;

        public static final int assistance__userdataview_title=0x7f0b0039;

        public static final int assistance__uservehicle_chassisnumber=0x7f0b0043;

        public static final int assistance__uservehicle_colour=0x7f0b0045;

        public static final int assistance__uservehicle_item_color=0x7f0b004b;

        public static final int assistance__uservehicle_item_lay=0x7f0b0048;

        public static final int assistance__uservehicle_item_platenr=0x7f0b004a;

        public static final int assistance__uservehicle_item_rbtn=0x7f0b004c;

        public static final int assistance__uservehicle_item_type=0x7f0b0049;

        public static final int assistance__uservehicle_make=0x7f0b0046;

        public static final int assistance__uservehicle_platenumber=0x7f0b0042;

        public static final int assistance__uservehicle_registrationdate=0x7f0b0044;

        public static final int assistance__uservehicle_title=0x7f0b0041;

        public static final int assistance__uservehicle_type=0x7f0b0047;

        public static final int branding_view_asfinag_graphic=0x7f0b012c;

        public static final int branding_view_talvenex_button=0x7f0b0064;

        public static final int branding_view_vw_button=0x7f0b0063;

        public static final int bt_men_newstation=0x7f0b01a6;

        public static final int bt_men_pref=0x7f0b01a7;

        public static final int bt_men_refresh=0x7f0b01a5;

        public static final int bt_men_search=0x7f0b01a4;

        public static final int bt_zoom_in_btn=0x7f0b00e4;

        public static final int bt_zoom_out_btn=0x7f0b00e5;

        public static final int cheapgas__men_newstation=0x7f0b01a9;

        public static final int cheapgas__men_pref=0x7f0b01aa;

        public static final int cheapgas__men_refresh=0x7f0b01a8;

        public static final int container__cancel_btn=0x7f0b0055;

        public static final int container__change_position_address=0x7f0b0053;

        public static final int container__change_position_description=0x7f0b0051;

        public static final int container__change_position_mapview=0x7f0b0052;

        public static final int container__change_position_scrollview=0x7f0b0050;

        public static final int container__changeposition_branding_view=0x7f0b004d;

        public static final int container__changeposition_navbar=0x7f0b004e;

        public static final int container__changeposition_navbar_title=0x7f0b004f;

        public static final int container__dialeractivity_international_btn=0x7f0b005b;

        public static final int container__dialeractivity_international_hint=0x7f0b005c;

        public static final int container__dialeractivity_international_title=0x7f0b005a;

        public static final int container__dialeractivity_national_btn=0x7f0b0059;

        public static final int container__dialeractivity_national_title=0x7f0b0058;

        public static final int container__dialeractivity_navbar_title=0x7f0b0057;

        public static final int container__ok_btn=0x7f0b0054;

        public static final int container__searchbar_dropdown_listelement_txt=0x7f0b005d;

        public static final int dashboard__dashboard_body=0x7f0b005f;

        public static final int dashboard__dashboard_grid=0x7f0b0060;

        public static final int dashboard__dashboard_header=0x7f0b005e;

        public static final int dashboard__item_image=0x7f0b0061;

        public static final int dashboard__item_name=0x7f0b0062;

        public static final int info=0x7f0b00b0;

        public static final int talvenex__searchbar_dropdown_listelement_txt=0x7f0b0065;

        public static final int talvenex__spinner_item_text=0x7f0b0066;

        public static final int talvenex__waitfordata_progress=0x7f0b01a3;

        public static final int or_preference__checkbox=0x7f0b0068;

        public static final int or_preference__checkbox_text=0x7f0b0067;

        public static final int or_preference__edit_text__container=0x7f0b0069;

        public static final int or_preference__edit_text__value_text=0x7f0b006a;

        public static final int or_preference__seek_bar__bar=0x7f0b006e;

        public static final int or_preference__seek_bar__container=0x7f0b006b;

        public static final int or_preference__seek_bar__text=0x7f0b006d;

        public static final int or_preference__seek_bar__text_container=0x7f0b006c;

        public static final int or_preference__simple_button=0x7f0b006f;

        public static final int parking__details_additionalinfo=0x7f0b00be;

        public static final int parking__details_additionalinfo_container=0x7f0b00bc;

        public static final int parking__details_additionalinfo_title=0x7f0b00bd;

        public static final int parking__details_address_separator=0x7f0b007a;

        public static final int parking__details_capacities_container=0x7f0b007c;

        public static final int parking__details_capacities_item_capacity=0x7f0b007d;

        public static final int parking__details_capacities_item_label=0x7f0b007e;

        public static final int parking__details_capacities_title=0x7f0b007b;

        public static final int parking__details_city=0x7f0b0079;

        public static final int parking__details_contact_container=0x7f0b007f;

        public static final int parking__details_contact_name=0x7f0b0081;

        public static final int parking__details_contact_phone=0x7f0b0082;

        public static final int parking__details_contact_title=0x7f0b0080;

        public static final int parking__details_emend_button=0x7f0b00bf;

        public static final int parking__details_favourite_star=0x7f0b0072;

        public static final int parking__details_icon=0x7f0b0074;

        public static final int parking__details_icon_container=0x7f0b0073;

        public static final int parking__details_info=0x7f0b0071;

        public static final int parking__details_info_backgroundwrapper=0x7f0b00b2;

        public static final int parking__details_limits_container=0x7f0b0083;

        public static final int parking__details_limits_height=0x7f0b008c;

        public static final int parking__details_limits_height_label=0x7f0b008b;

        public static final int parking__details_limits_length=0x7f0b0088;

        public static final int parking__details_limits_length_label=0x7f0b0087;

        public static final int parking__details_limits_title=0x7f0b0084;

        public static final int parking__details_limits_weight=0x7f0b0086;

        public static final int parking__details_limits_weight_label=0x7f0b0085;

        public static final int parking__details_limits_width=0x7f0b008a;

        public static final int parking__details_limits_width_label=0x7f0b0089;

        public static final int parking__details_mapsnippet=0x7f0b008e;

        public static final int parking__details_openinghour_item_day=0x7f0b0094;

        public static final int parking__details_openinghour_item_entrance_hours=0x7f0b0097;

        public static final int parking__details_openinghour_item_entrance_label=0x7f0b0095;

        public static final int parking__details_openinghour_item_exit_hours=0x7f0b0098;

        public static final int parking__details_openinghour_item_exit_label=0x7f0b0096;

        public static final int parking__details_openinghours_container=0x7f0b0092;

        public static final int parking__details_openinghours_hint=0x7f0b0093;

        public static final int parking__details_openinghours_title=0x7f0b0091;

        public static final int parking__details_payment=0x7f0b00b5;

        public static final int parking__details_payment_container=0x7f0b00b3;

        public static final int parking__details_payment_title=0x7f0b00b4;

        public static final int parking__details_price_freetime=0x7f0b009e;

        public static final int parking__details_price_freetime_label=0x7f0b009d;

        public static final int parking__details_price_isfree_txt=0x7f0b009f;

        public static final int parking__details_price_item_label=0x7f0b009a;

        public static final int parking__details_price_item_price=0x7f0b0099;

        public static final int parking__details_prices_freetime_container=0x7f0b009c;

        public static final int parking__details_prices_longterm=0x7f0b00a4;

        public static final int parking__details_prices_longterm_container=0x7f0b00a3;

        public static final int parking__details_prices_nighthours=0x7f0b00a2;

        public static final int parking__details_prices_separator=0x7f0b00a9;

        public static final int parking__details_prices_shortterm=0x7f0b00a1;

        public static final int parking__details_prices_shortterm_container=0x7f0b00a0;

        public static final int parking__details_prices_showwintercharge=0x7f0b00a8;

        public static final int parking__details_prices_title=0x7f0b009b;

        public static final int parking__details_prices_winter=0x7f0b00a6;

        public static final int parking__details_prices_winter_container=0x7f0b00a5;

        public static final int parking__details_prices_wintertimecharge=0x7f0b00a7;

        public static final int parking__details_psymbol=0x7f0b0075;

        public static final int parking__details_quandobtn=0x7f0b008f;

        public static final int parking__details_scottybtn=0x7f0b0090;

        public static final int parking__details_scrollView=0x7f0b00b1;

        public static final int parking__details_security=0x7f0b00bb;

        public static final int parking__details_security_container=0x7f0b00b9;

        public static final int parking__details_security_title=0x7f0b00ba;

        public static final int parking__details_service=0x7f0b00b8;

        public static final int parking__details_services_container=0x7f0b00b6;

        public static final int parking__details_services_title=0x7f0b00b7;

        public static final int parking__details_street=0x7f0b0078;

        public static final int parking__details_text_container=0x7f0b0076;

        public static final int parking__details_title=0x7f0b0077;

        public static final int parking__details_type_container=0x7f0b00aa;

        public static final int parking__details_type_title=0x7f0b00ab;

        public static final int parking__details_type_types=0x7f0b00ac;

        public static final int parking__details_vorteil_rebate=0x7f0b00af;

        public static final int parking__details_vorteilpartner_label=0x7f0b00ae;

        public static final int parking__details_vorteilspartner_container=0x7f0b00ad;

        public static final int parking__list_activity_brandingview=0x7f0b00c0;

        public static final int parking__list_activity_empty_list=0x7f0b00c5;

        public static final int parking__list_activity_header=0x7f0b00c1;

        public static final int parking__list_activity_header_title=0x7f0b00c3;

        public static final int parking__list_activity_list=0x7f0b00c6;

        public static final int parking__list_activity_loading=0x7f0b00c4;

        public static final int parking__list_activity_sort_btn=0x7f0b00c2;

        public static final int parking__list_item_belowprice_layout=0x7f0b00d3;

        public static final int parking__list_item_city=0x7f0b00d2;

        public static final int parking__list_item_closed=0x7f0b00d4;

        public static final int parking__list_item_distance=0x7f0b00d5;

        public static final int parking__list_item_left_icon_frame=0x7f0b00cb;

        public static final int parking__list_item_logo=0x7f0b00cd;

        public static final int parking__list_item_logo_frame=0x7f0b00cc;

        public static final int parking__list_item_price=0x7f0b00c8;

        public static final int parking__list_item_price_container=0x7f0b00c7;

        public static final int parking__list_item_price_per=0x7f0b00c9;

        public static final int parking__list_item_reserved=0x7f0b00cf;

        public static final int parking__list_item_street=0x7f0b00d1;

        public static final int parking__list_item_title=0x7f0b00d0;

        public static final int parking__list_item_utilisation=0x7f0b00d6;

        public static final int parking__list_item_vorteilspartner=0x7f0b00ca;

        public static final int parking__listactivity_menu_settings=0x7f0b01ab;

        public static final int parking__main_activity__progress_text=0x7f0b00e0;

        public static final int parking__main_activity_brandingview=0x7f0b00d7;

        public static final int parking__main_activity_favBtn=0x7f0b00e2;

        public static final int parking__main_activity_listBtn=0x7f0b00e1;

        public static final int parking__main_activity_locateme_button=0x7f0b00d8;

        public static final int parking__main_activity_map_frame=0x7f0b00dc;

        public static final int parking__main_activity_navbar=0x7f0b00d9;

        public static final int parking__main_activity_progress_bar=0x7f0b00df;

        public static final int parking__main_activity_searchbar_mock=0x7f0b00db;

        public static final int parking__main_activity_searchbar_text=0x7f0b00da;

        public static final int parking__main_activity_waitfordata_overlay=0x7f0b00de;

        public static final int parking__main_activity_zoomBtn_layout=0x7f0b00e3;

        public static final int parking__mainactivity_mapview=0x7f0b00dd;

        public static final int parking__mainactivity_menu_settings=0x7f0b01ac;

        public static final int parking__map_routing_view=0x7f0b008d;

        public static final int parking__rateview=0x7f0b00e6;

        public static final int parking_list_item_logo_closed=0x7f0b00ce;

        public static final int parking_rate_long_term_desc=0x7f0b00ee;

        public static final int parking_rate_long_term_layout=0x7f0b00ec;

        public static final int parking_rate_long_term_price=0x7f0b00ef;

        public static final int parking_rate_long_term_title=0x7f0b00ed;

        public static final int parking_rate_short_term_desc=0x7f0b00ea;

        public static final int parking_rate_short_term_layout=0x7f0b00e8;

        public static final int parking_rate_short_term_price=0x7f0b00eb;

        public static final int parking_rate_short_term_title=0x7f0b00e9;

        public static final int parking_rate_title=0x7f0b00e7;

        public static final int preference_textview=0x7f0b0070;

        public static final int settings__legal_notes=0x7f0b00f0;

        public static final int sites__details_email_txt=0x7f0b0111;

        public static final int sites__details_logo_img=0x7f0b0108;

        public static final int sites__details_mapsnippet=0x7f0b010e;

        public static final int sites__details_navbar=0x7f0b0105;

        public static final int sites__details_navbar_title=0x7f0b0106;

        public static final int sites__details_openhours_friday=0x7f0b00fd;

        public static final int sites__details_openhours_holiday=0x7f0b0103;

        public static final int sites__details_openhours_layout=0x7f0b00f1;

        public static final int sites__details_openhours_monday=0x7f0b00f5;

        public static final int sites__details_openhours_row_friday=0x7f0b00fc;

        public static final int sites__details_openhours_row_holiday=0x7f0b0102;

        public static final int sites__details_openhours_row_monday=0x7f0b00f4;

        public static final int sites__details_openhours_row_saturday=0x7f0b00fe;

        public static final int sites__details_openhours_row_sunday=0x7f0b0100;

        public static final int sites__details_openhours_row_thursday=0x7f0b00fa;

        public static final int sites__details_openhours_row_tuesday=0x7f0b00f6;

        public static final int sites__details_openhours_row_wednesday=0x7f0b00f8;

        public static final int sites__details_openhours_saturday=0x7f0b00ff;

        public static final int sites__details_openhours_sunday=0x7f0b0101;

        public static final int sites__details_openhours_table_layout=0x7f0b00f3;

        public static final int sites__details_openhours_thursday=0x7f0b00fb;

        public static final int sites__details_openhours_title=0x7f0b00f2;

        public static final int sites__details_openhours_tuesday=0x7f0b00f7;

        public static final int sites__details_openhours_wednesday=0x7f0b00f9;

        public static final int sites__details_phone_txt=0x7f0b0110;

        public static final int sites__details_sep01=0x7f0b0109;

        public static final int sites__details_sep02=0x7f0b010f;

        public static final int sites__details_sep03=0x7f0b0112;

        public static final int sites__details_sep04=0x7f0b0114;

        public static final int sites__details_service_webview=0x7f0b0115;

        public static final int sites__details_street_txt=0x7f0b010c;

        public static final int sites__details_title_txt=0x7f0b010b;

        public static final int sites__details_type_txt=0x7f0b010a;

        public static final int sites__details_zipcode_txt=0x7f0b010d;

        public static final int sites__list_details_openhours_layout=0x7f0b0113;

        public static final int sites__list_element_address=0x7f0b011a;

        public static final int sites__list_element_logo=0x7f0b0118;

        public static final int sites__list_element_root=0x7f0b0116;

        public static final int sites__list_element_type=0x7f0b0117;

        public static final int sites__list_element_zipcity=0x7f0b0119;

        public static final int sites__list_emptylistview=0x7f0b011e;

        public static final int sites__list_scrollview=0x7f0b011d;

        public static final int sites__listactivity_navbar=0x7f0b011b;

        public static final int sites__listactivity_navbar_title=0x7f0b011c;

        public static final int sites__locateme_button=0x7f0b0121;

        public static final int sites__mainactivity_listbutton=0x7f0b0127;

        public static final int sites__mainactivity_mapsection=0x7f0b0124;

        public static final int sites__mainactivity_mapview=0x7f0b0125;

        public static final int sites__mainactivity_menu_pref=0x7f0b01af;

        public static final int sites__mainactivity_menu_refresh=0x7f0b01ae;

        public static final int sites__mainactivity_menu_search=0x7f0b01ad;

        public static final int sites__mainactivity_navbar=0x7f0b011f;

        public static final int sites__mainactivity_searchfield=0x7f0b0122;

        public static final int sites__mainactivity_searchview=0x7f0b0120;

        public static final int sites__mainactivity_waitfordata=0x7f0b0126;

        public static final int sites__mapview=0x7f0b0128;

        public static final int sites__searchbar_mock=0x7f0b0123;

        public static final int sortBtn=0x7f0b014a;

        public static final int stuetspunkte_details_header=0x7f0b0107;

        public static final int stuetspunkte_details_scrollView=0x7f0b0104;

        public static final int toolbox__startscreen__background=0x7f0b012a;

        public static final int traffic__asfinag_explanation_dialog_checkbox=0x7f0b012b;

        public static final int traffic__detailactivity_body=0x7f0b0130;

        public static final int traffic__detailactivity_description=0x7f0b0137;

        public static final int traffic__detailactivity_detaildescriptionheader=0x7f0b0139;

        public static final int traffic__detailactivity_detailed_description=0x7f0b013a;

        public static final int traffic__detailactivity_icon=0x7f0b0131;

        public static final int traffic__detailactivity_mapsnippet=0x7f0b013c;

        public static final int traffic__detailactivity_navbar=0x7f0b012d;

        public static final int traffic__detailactivity_navbar_title=0x7f0b012e;

        public static final int traffic__detailactivity_scrollview=0x7f0b012f;

        public static final int traffic__detailactivity_segment=0x7f0b0136;

        public static final int traffic__detailactivity_sep01=0x7f0b0132;

        public static final int traffic__detailactivity_sep02=0x7f0b0138;

        public static final int traffic__detailactivity_sep03=0x7f0b013b;

        public static final int traffic__detailactivity_sep04=0x7f0b013d;

        public static final int traffic__detailactivity_street=0x7f0b0135;

        public static final int traffic__detailactivity_title=0x7f0b0134;

        public static final int traffic__detailactivity_webcam=0x7f0b013f;

        public static final int traffic__detailactivity_webcam_icon=0x7f0b0133;

        public static final int traffic__detailactivity_webcam_layout=0x7f0b013e;

        public static final int traffic__floating_btn_rel_layout=0x7f0b015d;

        public static final int traffic__layer_button=0x7f0b0151;

        public static final int traffic__listactivity_emptyview=0x7f0b014e;

        public static final int traffic__listactivity_listview=0x7f0b014d;

        public static final int traffic__listactivity_navbar=0x7f0b0148;

        public static final int traffic__listactivity_searchbar_mock=0x7f0b014c;

        public static final int traffic__listactivity_searchfield=0x7f0b014b;

        public static final int traffic__listactivity_searchview=0x7f0b0149;

        public static final int traffic__listitem_icon=0x7f0b0144;

        public static final int traffic__listitem_icon_closed=0x7f0b0145;

        public static final int traffic__listitem_icon_frame=0x7f0b0143;

        public static final int traffic__listitem_root=0x7f0b0140;

        public static final int traffic__listitem_segment=0x7f0b0147;

        public static final int traffic__listitem_street=0x7f0b0146;

        public static final int traffic__listitem_title=0x7f0b0142;

        public static final int traffic__listitem_webcam_icon=0x7f0b0141;

        public static final int traffic__locateme_button=0x7f0b0154;

        public static final int traffic__mainactivity_clusteroveray_view=0x7f0b015a;

        public static final int traffic__mainactivity_layerselect_view=0x7f0b015c;

        public static final int traffic__mainactivity_listbutton=0x7f0b015e;

        public static final int traffic__mainactivity_mapsection=0x7f0b0155;

        public static final int traffic__mainactivity_mapview=0x7f0b0156;

        public static final int traffic__mainactivity_menu_pref=0x7f0b01b2;

        public static final int traffic__mainactivity_menu_refresh=0x7f0b01b3;

        public static final int traffic__mainactivity_menu_route=0x7f0b01b0;

        public static final int traffic__mainactivity_menu_search=0x7f0b01b1;

        public static final int traffic__mainactivity_navbar=0x7f0b014f;

        public static final int traffic__mainactivity_routeoverlay_view=0x7f0b015b;

        public static final int traffic__mainactivity_searchbar_mock=0x7f0b0153;

        public static final int traffic__mainactivity_searchfield=0x7f0b0152;

        public static final int traffic__mainactivity_searchview=0x7f0b0150;

        public static final int traffic__mainactivity_topoverlay=0x7f0b0157;

        public static final int traffic__mainactivity_trafficdataoutdated_view=0x7f0b0158;

        public static final int traffic__mainactivity_waitfordata_view=0x7f0b0159;

        public static final int traffic__mainactivity_zoom_in_btn=0x7f0b015f;

        public static final int traffic__mainactivity_zoom_out_btn=0x7f0b0160;

        public static final int traffic__reportproblem_body=0x7f0b0163;

        public static final int traffic__reportproblem_cancelbtn=0x7f0b016e;

        public static final int traffic__reportproblem_categoryspinner=0x7f0b0165;

        public static final int traffic__reportproblem_description_text=0x7f0b016b;

        public static final int traffic__reportproblem_imageview=0x7f0b016c;

        public static final int traffic__reportproblem_introductiontext=0x7f0b0164;

        public static final int traffic__reportproblem_mapsnippet=0x7f0b0166;

        public static final int traffic__reportproblem_navbar=0x7f0b0161;

        public static final int traffic__reportproblem_navbar_title=0x7f0b0162;

        public static final int traffic__reportproblem_position_progress_bar=0x7f0b0167;

        public static final int traffic__reportproblem_position_progress_title=0x7f0b0168;

        public static final int traffic__reportproblem_selectposition_btn=0x7f0b0169;

        public static final int traffic__reportproblem_sendbtn=0x7f0b016d;

        public static final int traffic__reportproblem_usercategory_text=0x7f0b016a;

        public static final int traffic__route_close_button=0x7f0b016f;

        public static final int traffic__routeoverlay_routesymbol=0x7f0b0170;

        public static final int traffic__routeoverlay_routetxt=0x7f0b0171;

        public static final int traffic__routeoverlay_routetxt_end=0x7f0b0173;

        public static final int traffic__routeoverlay_routetxt_start=0x7f0b0172;

        public static final int traffic__routequery_cancelbtn=0x7f0b0177;

        public static final int traffic__routequery_end=0x7f0b0175;

        public static final int traffic__routequery_okbtn=0x7f0b0176;

        public static final int traffic__routequery_start=0x7f0b0174;

        public static final int traffic__selectlayeroverlay_container=0x7f0b0178;

        public static final int traffic__selectlayeroverlayitem_checkbox=0x7f0b0179;

        public static final int traffic__selectlayeroverlayitem_textview=0x7f0b017a;

        public static final int traffic__userreports_body=0x7f0b017c;

        public static final int traffic__userreports_introductiontext=0x7f0b017d;

        public static final int traffic__userreports_navbar=0x7f0b017b;

        public static final int traffic__userreports_reportproblem_button=0x7f0b017e;

        public static final int traffic__webcam_webview=0x7f0b017f;

        public static final int trafficreport__cause_item_text=0x7f0b0180;

        public static final int trafficreport__main_activity_body=0x7f0b0183;

        public static final int trafficreport__main_activity_cancelbtn=0x7f0b0190;

        public static final int trafficreport__main_activity_cause_title=0x7f0b0184;

        public static final int trafficreport__main_activity_description_text=0x7f0b0185;

        public static final int trafficreport__main_activity_email=0x7f0b018c;

        public static final int trafficreport__main_activity_email_disclaimer=0x7f0b018d;

        public static final int trafficreport__main_activity_imageview=0x7f0b018e;

        public static final int trafficreport__main_activity_mapsnippet=0x7f0b0188;

        public static final int trafficreport__main_activity_navbar=0x7f0b0181;

        public static final int trafficreport__main_activity_navbar_title=0x7f0b0182;

        public static final int trafficreport__main_activity_position_progress_bar=0x7f0b0189;

        public static final int trafficreport__main_activity_position_progress_title=0x7f0b018a;

        public static final int trafficreport__main_activity_select_position=0x7f0b0187;

        public static final int trafficreport__main_activity_selectposition_btn=0x7f0b018b;

        public static final int trafficreport__main_activity_sendbtn=0x7f0b018f;

        public static final int trafficreport__main_activity_vector_text=0x7f0b0186;

        public static final int trafficreport__record_vector_cancel_btn=0x7f0b019f;

        public static final int trafficreport__record_vector_first=0x7f0b0195;

        public static final int trafficreport__record_vector_first_drawable=0x7f0b0194;

        public static final int trafficreport__record_vector_first_finish=0x7f0b0196;

        public static final int trafficreport__record_vector_navbar=0x7f0b0191;

        public static final int trafficreport__record_vector_navbar_title=0x7f0b0192;

        public static final int trafficreport__record_vector_second=0x7f0b0198;

        public static final int trafficreport__record_vector_second_drawable=0x7f0b0197;

        public static final int trafficreport__record_vector_second_finish=0x7f0b0199;

        public static final int trafficreport__record_vector_statusinfo=0x7f0b0193;

        public static final int trafficreport__record_vector_third=0x7f0b019b;

        public static final int trafficreport__record_vector_third_drawable=0x7f0b019a;

        public static final int trafficreport__record_vector_third_finish=0x7f0b019c;

        public static final int trafficreport__record_vector_transmit=0x7f0b019e;

        public static final int trafficreport__record_vector_transmit_drawable=0x7f0b019d;

        public static final int trafficreport__type_list_empty_progress=0x7f0b01a2;

        public static final int trafficreport__type_list_navbar=0x7f0b01a0;

        public static final int trafficreport__type_list_navbar_title=0x7f0b01a1;

        public static final int zoom_btn_rel_layout=0x7f0b0129;
    }
    public static final class integer {
        public static final int assistance__poll_period=0x7f080007;

        public static final int cheapgas__sett_delay_default=0x7f080008;

        public static final int container__austria_zoomdefault=0x7f080002;

        public static final int container__mapsnippet_zoomdefault=0x7f080001;

        public static final int container__myloc_zoomlevel=0x7f080003;

        public static final int dashboard__num_columns=0x7f080004;

        public static final int dashboard__num_rows=0x7f080005;

        public static final int debug_proxy_port=0x7f080000;

        public static final int sites__sett_delay_default=0x7f080009;

        public static final int traffic__refresh_period=0x7f080006;
    }
    public static final class layout {
        public static final int assistance__call_cause_list_item=0x7f030000;

        public static final int assistance__changephonedialog=0x7f030001;

        public static final int assistance__changepositiondialog=0x7f030002;

        public static final int assistance__detailsview=0x7f030003;

        public static final int assistance__formactivity=0x7f030004;

        public static final int assistance__positionview=0x7f030005;

        public static final int assistance__selectcancelcause=0x7f030006;

        public static final int assistance__selectvehicleativity=0x7f030007;

        public static final int assistance__startactivity=0x7f030008;

        public static final int assistance__statusactivity=0x7f030009;

        public static final int assistance__userdataview=0x7f03000a;

        public static final int assistance__uservehicle=0x7f03000b;

        public static final int assistance__uservehicle_item=0x7f03000c;

        public static final int container__branding_view=0x7f03000d;

        public static final int container__change_position=0x7f03000e;

        public static final int container__dialeractivity=0x7f03000f;

        public static final int container__searchbar_dropdown_listelement=0x7f030010;

        public static final int dashboard__dashboard=0x7f030011;

        public static final int dashboard__item_view=0x7f030012;

        public static final int talvenex__general_brandingview_layout=0x7f030013;

        public static final int talvenex__locateme_button=0x7f030014;

        public static final int talvenex__searchbar_dropdown_listelement=0x7f030015;

        public static final int talvenex__separator_3px=0x7f030016;

        public static final int talvenex__spinner_currentitem=0x7f030017;

        public static final int talvenex__spinner_listitem=0x7f030018;

        public static final int talvenex__textedit_bg_statelist=0x7f030019;

        public static final int or_preference__checkbox_preference=0x7f03001a;

        public static final int or_preference__edit_text_preference=0x7f03001b;

        public static final int or_preference__seek_bar_preference=0x7f03001c;

        public static final int or_preference__simple_button_preference=0x7f03001d;

        public static final int or_preference__text_view_preference=0x7f03001e;

        public static final int parking__details_address_fav=0x7f03001f;

        public static final int parking__details_capacities=0x7f030020;

        public static final int parking__details_capacities_item=0x7f030021;

        public static final int parking__details_contact=0x7f030022;

        public static final int parking__details_limits=0x7f030023;

        public static final int parking__details_map_routing=0x7f030024;

        public static final int parking__details_openinghours=0x7f030025;

        public static final int parking__details_openinghours_item=0x7f030026;

        public static final int parking__details_price_item=0x7f030027;

        public static final int parking__details_prices=0x7f030028;

        public static final int parking__details_type=0x7f030029;

        public static final int parking__details_vorteilspartner=0x7f03002a;

        public static final int parking__detailsactivity=0x7f03002b;

        public static final int parking__list_activity=0x7f03002c;

        public static final int parking__list_item=0x7f03002d;

        public static final int parking__main_activity=0x7f03002e;

        public static final int parking_details_rate=0x7f03002f;

        public static final int preference__layout=0x7f030030;

        public static final int preference__sub_app_link=0x7f030031;

        public static final int settings__legal_notes=0x7f030032;

        public static final int sites__details_openhours=0x7f030033;

        public static final int sites__list_details=0x7f030034;

        public static final int sites__list_element=0x7f030035;

        public static final int sites__listactivity=0x7f030036;

        public static final int sites__mainactivity=0x7f030037;

        public static final int sites__mapactivity=0x7f030038;

        public static final int startscreen=0x7f030039;

        public static final int toolbox__startscreen=0x7f03003a;

        public static final int traffic__asfinag_explanation_dialog=0x7f03003b;

        public static final int traffic__branding_view_layout=0x7f03003c;

        public static final int traffic__detailactiviy=0x7f03003d;

        public static final int traffic__list_item=0x7f03003e;

        public static final int traffic__listactivity=0x7f03003f;

        public static final int traffic__mainactivity=0x7f030040;

        public static final int traffic__reportproblem=0x7f030041;

        public static final int traffic__routeoverlay=0x7f030042;

        public static final int traffic__routequery=0x7f030043;

        public static final int traffic__selectlayeroverlayview=0x7f030044;

        public static final int traffic__selectlayeroverlayview_item=0x7f030045;

        public static final int traffic__userreports=0x7f030046;

        public static final int traffic__webcamactivity=0x7f030047;

        public static final int trafficreport__cause_list_item=0x7f030048;

        public static final int trafficreport__main_activity=0x7f030049;

        public static final int trafficreport__record_vector=0x7f03004a;

        public static final int trafficreport__type_list=0x7f03004b;

        public static final int wait_for_data=0x7f03004c;
    }
    public static final class array {
        public static final int assistance__detailsview_salutations=0x7f090004;

        public static final int assistance__detailsview_salutations_text=0x7f090005;

        public static final int assistance__detailsview_urgency_choices=0x7f090003;

        public static final int assistance__detailsview_urgency_hours=0x7f090006;

        public static final int cheapgas__sett_priceaccurancyentries=0x7f090007;

        public static final int cheapgas__sett_priceaccurancyvalues=0x7f090008;

        public static final int parking__pref_price_type_entries=0x7f090009;

        public static final int parking__pref_price_type_entryValues=0x7f09000a;

        public static final int traffic__titype_strings=0x7f090001;

        public static final int traffic__titype_urls=0x7f090002;

        public static final int traffic__user_report_causes=0x7f090000;
    }
    public static final class style {
        public static final int ContainerSettingTheme=0x7f07000a;

        public static final int ContainerTheme=0x7f070009;

        public static final int PepperTheme=0x7f070005;

        public static final int PepperTheme_Light=0x7f070006;

        public static final int PepperTheme_Light_NoTitleBar=0x7f070008;

        public static final int PepperTheme_NoTitleBar=0x7f070007;

        public static final int SlidingToggleButtonStyle=0x7f070004;

        public static final int cheapgas__style_pref_fuel=0x7f07001a;

        public static final int cheapgas__text_price_details=0x7f070018;

        public static final int cheapgas__text_price_details_edit=0x7f070019;

        public static final int cheapgas__text_street=0x7f070017;

        public static final int container__navbar_title_sans_bold=0x7f070014;

        public static final int container__text_big=0x7f07000c;

        public static final int container__text_link=0x7f07000f;

        public static final int container__text_normal=0x7f07000b;

        public static final int container__text_textview=0x7f070010;

        public static final int container__text_title=0x7f07000d;

        public static final int container__text_title_big=0x7f07000e;

        public static final int or_preferences__settings_title=0x7f070011;

        public static final int talvenex__call120_button=0x7f070012;

        public static final int parking__list_text_price=0x7f07001b;

        public static final int parking__list_text_price_per=0x7f07001c;

        public static final int parking__style_pricedaymonth=0x7f07001d;

        public static final int pepper__radio_button__light_featureless__left=0x7f070000;

        public static final int pepper__radio_button__light_featureless__right=0x7f070001;

        public static final int pepper__radio_button__light_transparent_featureless__left=0x7f070002;

        public static final int pepper__radio_button__light_transparent_featureless__right=0x7f070003;

        public static final int traffic__detailactivity__navbar_title=0x7f070013;

        public static final int traffic__reportproblem__navbar_title=0x7f070016;

        public static final int trafficreport__main_activity__navbar_title=0x7f070015;
    }
    public static final class styleable {
        public static final int SlidingToggleButton_android_padding=0;

        public static final int SlidingToggleButton_android_paddingBottom=4;

        public static final int SlidingToggleButton_android_paddingLeft=1;

        public static final int SlidingToggleButton_android_paddingRight=3;

        public static final int SlidingToggleButton_android_paddingTop=2;

        public static final int SlidingToggleButton_android_textOff=6;

        public static final int SlidingToggleButton_android_textOn=5;

        public static final int SlidingToggleButton_onCheckChanged=8;

        public static final int SlidingToggleButton_slider=7;

        public static final int[] SlidingToggleButton={0x010100d5, 0x010100d6, 0x010100d7, 0x010100d8, 0x010100d9,
                0x01010124, 0x01010125, 0x7f010001, 0x7f010002};
    }
    public static final class menu {
        public static final int bt_menu=0x7f0a0000;

        public static final int cheapgas__menu_details=0x7f0a0001;

        public static final int parking__listactivity_menu=0x7f0a0002;

        public static final int parking__mainactivity_menu=0x7f0a0003;

        public static final int sites__mainactivity_menu=0x7f0a0004;

        public static final int traffic__mainactivity_menu=0x7f0a0005;
    }
    public static final class string {
        public static final int asfinag__asfinag_url=0x7f060008;

        public static final int assistance__addressnotfounddialog_msg=0x7f0600fc;

        public static final int assistance__addressnotfounddialog_title=0x7f0600fb;

        public static final int assistance__back_to_my_brand=0x7f0600ff;

        public static final int assistance__call_cause_type_phone=0x7f060104;

        public static final int assistance__call_causes_url_path=0x7f060102;

        public static final int assistance__cancel_call_url_path=0x7f060108;

        public static final int assistance__cancel_causes_url_path=0x7f060103;

        public static final int assistance__change_phone_hint=0x7f0600fe;

        public static final int assistance__change_position_city_hint=0x7f0600b9;

        public static final int assistance__change_position_country_hint=0x7f0600b7;

        public static final int assistance__change_position_street_hint=0x7f0600ba;

        public static final int assistance__change_position_zip_hint=0x7f0600b8;

        public static final int assistance__changephonedialog_title=0x7f0600fd;

        public static final int assistance__changepositiondialog_title=0x7f0600fa;

        public static final int assistance__changeusercredentialsdialog_title=0x7f0600f9;

        public static final int assistance__coverage_available_txt=0x7f0600b5;

        public static final int assistance__coverage_info_txt=0x7f0600b6;

        public static final int assistance__coverage_title_txt=0x7f0600b4;

        public static final int assistance__dataparam_assistancenumber=0x7f060114;

        public static final int assistance__dataparam_brand=0x7f06010e;

        public static final int assistance__dataparam_chassisnumber=0x7f06010c;

        public static final int assistance__dataparam_firstname=0x7f060111;

        public static final int assistance__dataparam_firstregistration=0x7f06010d;

        public static final int assistance__dataparam_lastname=0x7f060112;

        public static final int assistance__dataparam_licenceplate=0x7f06010b;

        public static final int assistance__dataparam_model=0x7f06010f;

        public static final int assistance__dataparam_returnurl=0x7f060115;

        public static final int assistance__dataparam_salutation=0x7f060110;

        public static final int assistance__dataparam_tel=0x7f060113;

        public static final int assistance__default_emergency_number=0x7f060100;

        public static final int assistance__detailsview_additional_hint=0x7f0600a9;

        public static final int assistance__detailsview_title_txt=0x7f0600a8;

        public static final int assistance__detailsview_urgency_name_text=0x7f0600f7;

        public static final int assistance__detailsview_urgency_prompt=0x7f0600f8;

        public static final int assistance__formactivity_invalidcknrdialog_msg=0x7f0600d4;

        public static final int assistance__formactivity_invalidcknrdialog_ok=0x7f0600d5;

        public static final int assistance__formactivity_invalidckrndialog_title=0x7f0600d3;

        public static final int assistance__formactivity_invalidfieldsdialog_msg=0x7f0600db;

        public static final int assistance__formactivity_invalidfieldsdialog_ok=0x7f0600dc;

        public static final int assistance__formactivity_invalidfieldsdialog_title=0x7f0600da;

        public static final int assistance__formactivity_location_timeout_message=0x7f0600ce;

        public static final int assistance__formactivity_location_timeout_title=0x7f0600cd;

        public static final int assistance__formactivity_navbar_title_txt=0x7f0600a7;

        public static final int assistance__formactivity_nolocation=0x7f0600cc;

        public static final int assistance__formactivity_submit_txt=0x7f0600cf;

        public static final int assistance__formactivity_submitfaileddialog_call=0x7f0600d9;

        public static final int assistance__formactivity_submitfaileddialog_cancel=0x7f0600d8;

        public static final int assistance__formactivity_submitfaileddialog_msg=0x7f0600d7;

        public static final int assistance__formactivity_submitfaileddialog_title=0x7f0600d6;

        public static final int assistance__formactivity_waitforsubmit_msg=0x7f0600d2;

        public static final int assistance__formactivity_waitforsubmit_title=0x7f0600d1;

        public static final int assistance__launcher_name=0x7f0600a5;

        public static final int assistance__poll_status_url_path=0x7f060107;

        public static final int assistance__positionview_additional_hint=0x7f0600ae;

        public static final int assistance__positionview_btn_txt=0x7f0600ad;

        public static final int assistance__positionview_title_detect_txt=0x7f0600ab;

        public static final int assistance__positionview_title_detectaddr_txt=0x7f0600ac;

        public static final int assistance__positionview_title_txt=0x7f0600aa;

        public static final int assistance__selectcancelcause_description_txt=0x7f0600ea;

        public static final int assistance__selectcancelcause_navbar_title_txt=0x7f0600eb;

        public static final int assistance__selectvehicle_color_txt=0x7f0600c7;

        public static final int assistance__selectvehicle_make_title=0x7f0600ca;

        public static final int assistance__selectvehicle_make_txt=0x7f0600c4;

        public static final int assistance__selectvehicle_model_title=0x7f0600c9;

        public static final int assistance__selectvehicle_ok_txt=0x7f0600c8;

        public static final int assistance__selectvehicle_platenr_txt=0x7f0600c6;

        public static final int assistance__selectvehicle_type_txt=0x7f0600c5;

        public static final int assistance__selectvehicleactivity_navbar_title_txt=0x7f0600cb;

        public static final int assistance__sett_etag_call_causes_key=0x7f0600a2;

        public static final int assistance__sett_etag_cancel_causes_key=0x7f0600a3;

        public static final int assistance__sett_etag_user_vehicles_key=0x7f0600a1;

        public static final int assistance__sett_etag_vehicles_key=0x7f0600a0;

        public static final int assistance__sett_key=0x7f06009f;

        public static final int assistance__sett_phonenumber=0x7f0600a4;

        public static final int assistance__startactivity_navbar_title_txt=0x7f0600a6;

        public static final int assistance__statusactivity_cancel_btn_txt=0x7f0600e1;

        public static final int assistance__statusactivity_cancelbysystemdialog_msg=0x7f0600f4;

        public static final int assistance__statusactivity_cancelbysystemdialog_title=0x7f0600f3;

        public static final int assistance__statusactivity_cancelfaileddialog_call=0x7f0600ed;

        public static final int assistance__statusactivity_cancelfaileddialog_cancel=0x7f0600ec;

        public static final int assistance__statusactivity_cancelfaileddialog_msg=0x7f0600ef;

        public static final int assistance__statusactivity_cancelfaileddialog_title=0x7f0600ee;

        public static final int assistance__statusactivity_cancelnotpossible_msg=0x7f0600f6;

        public static final int assistance__statusactivity_cancelnotpossible_title=0x7f0600f5;

        public static final int assistance__statusactivity_cancelsuccessdialog_msg=0x7f0600f1;

        public static final int assistance__statusactivity_cancelsuccessdialog_ok=0x7f0600f2;

        public static final int assistance__statusactivity_cancelsuccessdialog_title=0x7f0600f0;

        public static final int assistance__statusactivity_details_btn_txt=0x7f0600e2;

        public static final int assistance__statusactivity_navbar_title_txt=0x7f0600e0;

        public static final int assistance__statusactivity_notcancelable=0x7f0600e7;

        public static final int assistance__statusactivity_status_label_completed=0x7f0600df;

        public static final int assistance__statusactivity_status_label_ontheway=0x7f0600de;

        public static final int assistance__statusactivity_status_label_received=0x7f0600dd;

        public static final int assistance__statusactivity_statusfaileddialog_call=0x7f0600e4;

        public static final int assistance__statusactivity_statusfaileddialog_cancel=0x7f0600e3;

        public static final int assistance__statusactivity_statusfaileddialog_msg=0x7f0600e6;

        public static final int assistance__statusactivity_statusfaileddialog_title=0x7f0600e5;

        public static final int assistance__submit_call_url_path=0x7f060106;

        public static final int assistance__summaryactivity_navbar_title_txt=0x7f0600e8;

        public static final int assistance__summaryactivity_no_additionalinforation_supplied=0x7f0600e9;

        public static final int assistance__unbekannte_farbe=0x7f0600d0;

        public static final int assistance__user_vehicles_url_path=0x7f060101;

        public static final int assistance__userdataview_memberdata_firstname_txt=0x7f0600b1;

        public static final int assistance__userdataview_memberdata_salutation_txt=0x7f0600b0;

        public static final int assistance__userdataview_memberdata_surename_txt=0x7f0600b2;

        public static final int assistance__userdataview_memberdata_telephone_txt=0x7f0600b3;

        public static final int assistance__userdataview_title_txt=0x7f0600af;

        public static final int assistance__uservehicle_chassisnumber_txt=0x7f0600bd;

        public static final int assistance__uservehicle_colour_txt=0x7f0600c0;

        public static final int assistance__uservehicle_make_txt=0x7f0600c1;

        public static final int assistance__uservehicle_new_btn_txt=0x7f0600c3;

        public static final int assistance__uservehicle_platenumber_txt=0x7f0600bc;

        public static final int assistance__uservehicle_registrationcountry_txt=0x7f0600bf;

        public static final int assistance__uservehicle_registrationdate_txt=0x7f0600be;

        public static final int assistance__uservehicle_title_txt=0x7f0600bb;

        public static final int assistance__uservehicle_type_txt=0x7f0600c2;

        public static final int assistance__vehicles_url_path=0x7f060105;

        public static final int assistance__vw_customer_url_param=0x7f060109;

        public static final int assistance__vw_customer_url_value=0x7f06010a;

        public static final int branding__pref_key_icon_id=0x7f06000a;

        public static final int branding__settings=0x7f060009;

        public static final int cheapgas__brand_prefix=0x7f06011f;

        public static final int cheapgas__btstationlist_emptylistview_text=0x7f060122;

        public static final int cheapgas__btstationlist_end_annotation_text=0x7f060123;

        public static final int cheapgas__client_name=0x7f06013a;

        public static final int cheapgas__details_report_prices_dialog_title=0x7f060127;

        public static final int cheapgas__launcher_name=0x7f06011d;

        public static final int cheapgas__pin_prefix=0x7f060120;

        public static final int cheapgas__pin_url_agip=0x7f060129;

        public static final int cheapgas__pin_url_avanti=0x7f06012a;

        public static final int cheapgas__pin_url_avia=0x7f06012b;

        public static final int cheapgas__pin_url_bp=0x7f06012d;

        public static final int cheapgas__pin_url_default=0x7f06012c;

        public static final int cheapgas__pin_url_e_finder=0x7f06012e;

        public static final int cheapgas__pin_url_esso=0x7f06012f;

        public static final int cheapgas__pin_url_iq=0x7f060130;

        public static final int cheapgas__pin_url_jet=0x7f060131;

        public static final int cheapgas__pin_url_lagerhaus=0x7f060132;

        public static final int cheapgas__pin_url_oil=0x7f060133;

        public static final int cheapgas__pin_url_omv=0x7f060134;

        public static final int cheapgas__pin_url_roth=0x7f060135;

        public static final int cheapgas__pin_url_shell=0x7f060136;

        public static final int cheapgas__pin_url_turmoel=0x7f060137;

        public static final int cheapgas__report_url_path=0x7f060139;

        public static final int cheapgas__search_error_text=0x7f060125;

        public static final int cheapgas__search_error_title=0x7f060124;

        public static final int cheapgas__sett_delay_key=0x7f06011b;

        public static final int cheapgas__sett_key=0x7f060116;

        public static final int cheapgas__sett_last_refresh=0x7f06011c;

        public static final int cheapgas__sett_preferredfuel_default=0x7f060118;

        public static final int cheapgas__sett_preferredfuel_key=0x7f060117;

        public static final int cheapgas__sett_priceaccuracy_default=0x7f06011a;

        public static final int cheapgas__sett_priceaccuracy_key=0x7f060119;

        public static final int cheapgas__settings_name=0x7f06011e;

        public static final int cheapgas__settings_title=0x7f060121;

        public static final int cheapgas__station_na=0x7f060126;

        public static final int cheapgas__stationmapview_morestationsavailable_text=0x7f060128;

        public static final int cheapgas__stations_url_path=0x7f060138;

        public static final int common__google_geocode_url=0x7f06000b;

        public static final int common__user_info_url_path=0x7f06000c;

        public static final int container__change_position_cancel_btn_text=0x7f060019;

        public static final int container__change_position_description_txt=0x7f060016;

        public static final int container__change_position_noposition_msg=0x7f06001a;

        public static final int container__change_position_ok_btn_text=0x7f060018;

        public static final int container__changeposition_navbar_title_txt=0x7f060017;

        public static final int container__client_name=0x7f06001d;

        public static final int container__dialeractivity_international_phone_number_hint=0x7f060014;

        public static final int container__dialeractivity_national_phone_number_hint=0x7f060013;

        public static final int container__dialeractivity_title=0x7f060012;

        public static final int container__google_api_key=0x7f06001c;

        public static final int container__google_backend_host=0x7f060024;

        public static final int container__google_backend_port=0x7f060025;

        public static final int container__google_backend_schema=0x7f060023;

        public static final int container__mapsnippet_no_image=0x7f06000e;

        public static final int container__talvenex_backend_host=0x7f06001f;

        public static final int container__talvenex_backend_pass=0x7f060022;

        public static final int container__talvenex_backend_port=0x7f060020;

        public static final int container__talvenex_backend_schema=0x7f06001e;

        public static final int container__talvenex_backend_user=0x7f060021;

        public static final int container__talvenex_international_phone_number=0x7f060011;

        public static final int container__talvenex_national_phone_number=0x7f060010;

        public static final int container__search_no_query=0x7f060015;

        public static final int container__search_no_result_msg=0x7f06000f;

        public static final int container__setting_device_id__key=0x7f06000d;

        public static final int dashboard__activity_label=0x7f060027;

        public static final int debug_proxy_host=0x7f060026;

        public static final int feedback__asfinag_email_address=0x7f06002a;

        public static final int feedback__email_chooser=0x7f06002c;

        public static final int feedback__email_subject=0x7f06002b;

        public static final int feedback__launcher_name=0x7f060028;

        public static final int feedback__talvenex_email_address=0x7f060029;

        public static final int talvenex__application_label=0x7f06013c;

        public static final int talvenex__details_navigation_map=0x7f06013e;

        public static final int talvenex__details_navigation_nav=0x7f06013f;

        public static final int talvenex__details_navigation_title=0x7f06013d;

        public static final int talvenex__launcher_name=0x7f06013b;

        public static final int talvenex__old_backend_host=0x7f060141;

        public static final int talvenex__old_backend_pass=0x7f060144;

        public static final int talvenex__old_backend_port=0x7f060142;

        public static final int talvenex__old_backend_schema=0x7f060140;

        public static final int talvenex__old_backend_user=0x7f060143;

        public static final int talvenex__oewa_app_name=0x7f06014b;

        public static final int talvenex__oewa_id=0x7f06014a;

        public static final int talvenex__promotion_url=0x7f06014c;

        public static final int talvenex__webdev_backend_host=0x7f060146;

        public static final int talvenex__webdev_backend_pass=0x7f060149;

        public static final int talvenex__webdev_backend_port=0x7f060147;

        public static final int talvenex__webdev_backend_schema=0x7f060145;

        public static final int talvenex__webdev_backend_user=0x7f060148;

        public static final int talvenex__website_url=0x7f06001b;

        public static final int parking__detail_no_opening_hour_hint=0x7f060182;

        public static final int parking__details_vorteilspartner=0x7f060183;

        public static final int parking__dialog_no_data_msg=0x7f060180;

        public static final int parking__dialog_no_data_title=0x7f06017f;

        public static final int parking__dialog_old_garagedata_title=0x7f06017d;

        public static final int parking__dialog_old_garages_message=0x7f06017e;

        public static final int parking__emend_email_address=0x7f060187;

        public static final int parking__json_garages_web_url=0x7f060184;

        public static final int parking__json_short_term_web_url=0x7f060186;

        public static final int parking__json_utilisation_web_url=0x7f060185;

        public static final int parking__list_activity_empty_list_text=0x7f060181;

        public static final int parking__pref_key_garages_etag=0x7f060179;

        public static final int parking__pref_key_pricedaymonth=0x7f060177;

        public static final int parking__pref_key_short_term_etag=0x7f06017a;

        public static final int parking__pref_key_show_short_term=0x7f06017c;

        public static final int parking__pref_key_sort_order=0x7f060178;

        public static final int parking__pref_key_utilisation_etag=0x7f06017b;

        public static final int parking__preferences=0x7f060176;

        public static final int parking__pricedaymonth_default=0x7f060188;

        public static final int parking__qando_param_url=0x7f06018a;

        public static final int parking__settings_title=0x7f060189;

        public static final int pepper__errordialog_default_message=0x7f060007;

        public static final int pepper__errordialog_default_title=0x7f060005;

        public static final int pepper__errordialog_success_title=0x7f060006;

        public static final int pepper__sliding_toggle_button__text_off_default=0x7f060003;

        public static final int pepper__sliding_toggle_button__text_on_default=0x7f060002;

        public static final int preference__category_logindata=0x7f060000;

        public static final int preference__category_subapps=0x7f060001;

        public static final int settings__blue=0x7f060035;

        public static final int settings__category_legal_notes=0x7f060165;

        public static final int settings__category_logindata=0x7f060156;

        public static final int settings__category_logindata_summary=0x7f060166;

        public static final int settings__category_oeamtcdata=0x7f060164;

        public static final int settings__category_subapps=0x7f060157;

        public static final int settings__cknr_default=0x7f06016e;

        public static final int settings__cknr_hint=0x7f060152;

        public static final int settings__cknr_key=0x7f06016d;

        public static final int settings__cknr_summary=0x7f060167;

        public static final int settings__cknr_title=0x7f060151;

        public static final int settings__cknrdialog_message_part01=0x7f06015b;

        public static final int settings__cknrdialog_message_part02=0x7f06015c;

        public static final int settings__cknrdialog_message_part03=0x7f060168;

        public static final int settings__cknrdialog_message_part04=0x7f060169;

        public static final int settings__cknrdialog_no=0x7f06015a;

        public static final int settings__cknrdialog_title=0x7f060158;

        public static final int settings__cknrdialog_yes=0x7f060159;

        public static final int settings__green=0x7f060034;

        public static final int settings__incompleteDataTxt=0x7f060161;

        public static final int settings__incorrectlogin_txt=0x7f06016b;

        public static final int settings__invalidCKNRFormatTxt=0x7f06015f;

        public static final int settings__invalidZipCodeTxt=0x7f060160;

        public static final int settings__launcher_name=0x7f06002d;

        public static final int settings__legal_notes_button_text=0x7f06015e;

        public static final int settings__legal_notes_key=0x7f060174;

        public static final int settings__logindata_not_valid_anymore=0x7f06016c;

        public static final int settings__maintitle=0x7f060155;

        public static final int settings__other=0x7f060036;

        public static final int settings__password_default=0x7f060031;

        public static final int settings__password_hint=0x7f060150;

        public static final int settings__password_key=0x7f060030;

        public static final int settings__password_title=0x7f06014f;

        public static final int settings__plz_default=0x7f060170;

        public static final int settings__plz_hint=0x7f060154;

        public static final int settings__plz_key=0x7f06016f;

        public static final int settings__plz_title=0x7f060153;

        public static final int settings__progressdialog_text=0x7f060163;

        public static final int settings__red=0x7f060032;

        public static final int settings__register_button_key=0x7f060175;

        public static final int settings__register_button_title=0x7f060162;

        public static final int settings__save_button_title=0x7f06015d;

        public static final int settings__save_logindata_button_key=0x7f060172;

        public static final int settings__save_oeamtcdata_button_key=0x7f060173;

        public static final int settings__useSettingsCKNR_key=0x7f060171;

        public static final int settings__userinfo_authenticationfailed=0x7f06016a;

        public static final int settings__username_default=0x7f06002f;

        public static final int settings__username_hint=0x7f06014e;

        public static final int settings__username_key=0x7f06002e;

        public static final int settings__username_title=0x7f06014d;

        public static final int settings__yellow=0x7f060033;

        public static final int sites__details_closed=0x7f06019d;

        public static final int sites__details_daily=0x7f06019b;

        public static final int sites__details_friday=0x7f060198;

        public static final int sites__details_holiday=0x7f06019c;

        public static final int sites__details_monday=0x7f060194;

        public static final int sites__details_navbar_title_txt=0x7f06019e;

        public static final int sites__details_opentime_title_txt_str=0x7f060192;

        public static final int sites__details_route_btn_str=0x7f060190;

        public static final int sites__details_saturday=0x7f060199;

        public static final int sites__details_service_title_txt_str=0x7f060191;

        public static final int sites__details_sunday=0x7f06019a;

        public static final int sites__details_thursday=0x7f060197;

        public static final int sites__details_tuesday=0x7f060195;

        public static final int sites__details_wednesday=0x7f060196;

        public static final int sites__dummy=0x7f060193;

        public static final int sites__json_hours_daily=0x7f0601a8;

        public static final int sites__json_hours_friday=0x7f0601a5;

        public static final int sites__json_hours_holiday=0x7f0601a9;

        public static final int sites__json_hours_monday=0x7f0601a1;

        public static final int sites__json_hours_saturday=0x7f0601a6;

        public static final int sites__json_hours_sunday=0x7f0601a7;

        public static final int sites__json_hours_thursday=0x7f0601a4;

        public static final int sites__json_hours_tuesday=0x7f0601a2;

        public static final int sites__json_hours_wednesday=0x7f0601a3;

        public static final int sites__json_web_url=0x7f0601aa;

        public static final int sites__launcher_name=0x7f06018f;

        public static final int sites__list_emptylistview_text=0x7f06019f;

        public static final int sites__list_end_annotation_text=0x7f0601a0;

        public static final int sites__sett_delay_key=0x7f06018c;

        public static final int sites__sett_etag_key=0x7f06018e;

        public static final int sites__sett_key=0x7f06018b;

        public static final int sites__sett_last_refresh=0x7f06018d;

        public static final int sites__site_icon_url=0x7f0601ab;

        public static final int traffic__activity_label=0x7f06003f;

        public static final int traffic__asfinag_explanation=0x7f060080;

        public static final int traffic__asfinag_explanation_checkbox_text=0x7f060081;

        public static final int traffic__asfinag_explanation_dialog_title=0x7f060082;

        public static final int traffic__clusteroverlay_text=0x7f060084;

        public static final int traffic__data_outdated_text=0x7f06007f;

        public static final int traffic__detailactivity_detaildescriptionheader=0x7f06005a;

        public static final int traffic__detailactivity_navbar_title_txt=0x7f060066;

        public static final int traffic__etag_key=0x7f06003a;

        public static final int traffic__events_url_path=0x7f060086;

        public static final int traffic__explanation_key=0x7f06003e;

        public static final int traffic__lastmodified_key=0x7f06003d;

        public static final int traffic__launcher_name=0x7f0601ac;

        public static final int traffic__layers_andere=0x7f060044;

        public static final int traffic__layers_andereid=0x7f06004a;

        public static final int traffic__layers_baustelle=0x7f060048;

        public static final int traffic__layers_baustelleid=0x7f06004f;

        public static final int traffic__layers_schneekette=0x7f060047;

        public static final int traffic__layers_schneeketteid=0x7f06004d;

        public static final int traffic__layers_sperre=0x7f060046;

        public static final int traffic__layers_sperreid=0x7f06004c;

        public static final int traffic__layers_stau=0x7f060045;

        public static final int traffic__layers_stauid=0x7f06004b;

        public static final int traffic__layers_strassenzustandid=0x7f060050;

        public static final int traffic__layers_verkehrsbehinderungid=0x7f06004e;

        public static final int traffic__layers_webcam=0x7f060049;

        public static final int traffic__listactivity_abc=0x7f060067;

        public static final int traffic__listactivity_empty_missing_titypes_txt=0x7f06007d;

        public static final int traffic__listactivity_empty_txt=0x7f06007c;

        public static final int traffic__listactivity_end_annotation_text=0x7f06007e;

        public static final int traffic__listactivity_km=0x7f060068;

        public static final int traffic__listactivity_noposition_nosorting=0x7f060083;

        public static final int traffic__mainactivity_route_error=0x7f060069;

        public static final int traffic__mainactivity_route_informations_error=0x7f06006a;

        public static final int traffic__mapsnippet_pathcolor=0x7f060037;

        public static final int traffic__qot_etag_key=0x7f06003b;

        public static final int traffic__qot_refresh_failed=0x7f06006c;

        public static final int traffic__qots_url_path=0x7f060087;

        public static final int traffic__refresh_key=0x7f060039;

        public static final int traffic__reportproblem_cancelbtn_txt=0x7f060052;

        public static final int traffic__reportproblem_description_hint=0x7f060060;

        public static final int traffic__reportproblem_error=0x7f060064;

        public static final int traffic__reportproblem_introductiontext=0x7f060040;

        public static final int traffic__reportproblem_invalidlogin_msg=0x7f060073;

        public static final int traffic__reportproblem_invalidlogin_no=0x7f060075;

        public static final int traffic__reportproblem_invalidlogin_title=0x7f060072;

        public static final int traffic__reportproblem_invalidlogin_yes=0x7f060074;

        public static final int traffic__reportproblem_navbar_title_txt=0x7f06005e;

        public static final int traffic__reportproblem_nodescription=0x7f060061;

        public static final int traffic__reportproblem_nolocation=0x7f060053;

        public static final int traffic__reportproblem_nousercategory=0x7f060062;

        public static final int traffic__reportproblem_ok=0x7f060063;

        public static final int traffic__reportproblem_position_progress_title_txt=0x7f060065;

        public static final int traffic__reportproblem_rights_accept=0x7f060070;

        public static final int traffic__reportproblem_rights_decline=0x7f060071;

        public static final int traffic__reportproblem_rights_msg=0x7f06006f;

        public static final int traffic__reportproblem_rights_title=0x7f06006e;

        public static final int traffic__reportproblem_selectposition_btn_txt=0x7f06007b;

        public static final int traffic__reportproblem_sendbtn_txt=0x7f060051;

        public static final int traffic__reportproblem_usercategory_hint=0x7f06005f;

        public static final int traffic__reports_url_path=0x7f060088;

        public static final int traffic__request_ti_for_route_url_path=0x7f060089;

        public static final int traffic__route_refresh_failed=0x7f06006d;

        public static final int traffic__route_url_path=0x7f060085;

        public static final int traffic__routequery_cancelbtn_text=0x7f060059;

        public static final int traffic__routequery_emptyfields=0x7f06005b;

        public static final int traffic__routequery_endlabel_pos_text=0x7f060057;

        public static final int traffic__routequery_endlabel_text=0x7f060055;

        public static final int traffic__routequery_no_route=0x7f06005d;

        public static final int traffic__routequery_noposition=0x7f060076;

        public static final int traffic__routequery_okbtn_text=0x7f060058;

        public static final int traffic__routequery_startlabel_pos_text=0x7f060056;

        public static final int traffic__routequery_startlabel_text=0x7f060054;

        public static final int traffic__routequery_title=0x7f06005c;

        public static final int traffic__setings_refresh_lable=0x7f060079;

        public static final int traffic__sett_key=0x7f060038;

        public static final int traffic__settings_name=0x7f060077;

        public static final int traffic__settings_quot_category=0x7f06007a;

        public static final int traffic__settings_title=0x7f060078;

        public static final int traffic__ti_refresh_failed=0x7f06006b;

        public static final int traffic__userreports_ownreports_btntext=0x7f060042;

        public static final int traffic__userreports_reportproblem_btntext=0x7f060041;

        public static final int traffic__userreports_surroundings_btntext=0x7f060043;

        public static final int traffic__webcams_etag_key=0x7f06003c;

        public static final int traffic__webcams_url_path=0x7f06008a;

        public static final int trafficreport__email_key=0x7f06008c;

        public static final int trafficreport__json_causes_web_url=0x7f06009a;

        public static final int trafficreport__main_activity_cancelbtn_txt=0x7f060092;

        public static final int trafficreport__main_activity_email_disclaimer=0x7f060090;

        public static final int trafficreport__main_activity_location_timeout_message=0x7f060094;

        public static final int trafficreport__main_activity_location_timeout_title=0x7f060093;

        public static final int trafficreport__main_activity_navbar_title_txt=0x7f06008e;

        public static final int trafficreport__main_activity_nogps_message=0x7f060097;

        public static final int trafficreport__main_activity_nogps_title=0x7f060096;

        public static final int trafficreport__main_activity_selectposition_btn_txt=0x7f06008f;

        public static final int trafficreport__main_activity_sendbtn_txt=0x7f060091;

        public static final int trafficreport__no_positioning_message=0x7f060099;

        public static final int trafficreport__no_positioning_title=0x7f060098;

        public static final int trafficreport__pref_key_reportcauses_etag=0x7f06009d;

        public static final int trafficreport__pref_key_reportcauses_timestamp=0x7f06009e;

        public static final int trafficreport__prefs=0x7f06009c;

        public static final int trafficreport__record_vector_navbar_title_txt=0x7f060095;

        public static final int trafficreport__send_report_url=0x7f06009b;

        public static final int trafficreport__settings=0x7f06008b;

        public static final int trafficreport__type_list_navbar_title_txt=0x7f06008d;

        public static final int wait_for_data=0x7f060004;
    }
    public static final class xml {
        public static final int cheapgas__settings=0x7f040000;

        public static final int container__traffic_settings=0x7f040001;

        public static final int parking__settings=0x7f040002;

        public static final int settings__common_settings=0x7f040003;
    }
}
