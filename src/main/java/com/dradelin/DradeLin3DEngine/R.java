package com.dradelin.DradeLin3DEngine;

/**
 * Resource identifiers of the application.
 */
public final class R {
	/**
	 * Convenience class for referencing array resources.
	 */
	public static final class array {
		public static final int pref_matrix_scroll_mode_entries = 0x7f050000;
		public static final int pref_matrix_scroll_mode_values = 0x7f050001;
		public static final int pref_matrix_sort_entries = 0x7f050002;
		public static final int pref_matrix_sort_values = 0x7f050003;
	}

	/**
	 * Attribute declarations. <p>Included attributes:</p> <ol> <li>
	 * MultiDirectionSlidingDrawer:direction</li> <li>
	 * MultiDirectionSlidingDrawer:handle</li> <li>
	 * MultiDirectionSlidingDrawer:content</li> <li>
	 * MultiDirectionSlidingDrawer:handleview</li> <li>
	 * MultiDirectionSlidingDrawer:bottomOffset</li> <li>
	 * MultiDirectionSlidingDrawer:topOffset</li> <li>
	 * MultiDirectionSlidingDrawer:allowSingleTap</li> <li>
	 * MultiDirectionSlidingDrawer:animateOnClick</li> <li>
	 * Workspace:defaultScreen</li> <li>
	 * CellLayout:cellWidth</li> <li>
	 * CellLayout:cellHeight</li> <li>
	 * CellLayout:longAxisStartPadding</li> <li>
	 * CellLayout:longAxisEndPadding</li> <li>
	 * CellLayout:shortAxisStartPadding</li> <li>
	 * CellLayout:shortAxisEndPadding</li> <li>
	 * CellLayout:shortAxisCells</li> <li>
	 * CellLayout:longAxisCells</li> <li>
	 * AllAppsGridView:texture</li> <li>
	 * Favorite:className</li> <li>
	 * Favorite:packageName</li> <li>
	 * Favorite:screen</li> <li>
	 * Favorite:x</li> <li>
	 * Favorite:y</li> </ol>
	 */
	public static final class attr {

		/**
		 * MultiDirectionSlidingDrawer bottom offset.
		 */
		public static final int bottomOffset = 0x7f010004;
		/**
		 * Id of the child to use as the content.
		 */
		public static final int content = 0x7f010002;
		/**
		 * Direction of the drawer.
		 */
		public static final int direction = 0x7f010000;
		/**
		 * Id of the child to use as the handle.
		 */
		public static final int handle = 0x7f010001;

		public static final int handleview = 0x7f010003;
		/**
		 * MultiDirectionSlidingDrawer top offset.
		 */
		public static final int topOffset = 0x7f010005;
		public static final int allowSingleTap = 0x7f010006;
		public static final int animateOnClick = 0x7f010007;

		/**
		 * Attribute name for the default screen.
		 */
		public static final int defaultScreen = 0x7f010009;
		public static final int widgetDirection = 0x7f010008;
		/**
		 * Workspace cell width.
		 */
		public static final int cellWidth = 0x7f01000a;
		/**
		 * Workspace cell height.
		 */
		public static final int cellHeight = 0x7f01000b;

		/**
		 * Workspace long axis start padding.
		 */
		public static final int longAxisStartPadding = 0x7f01000c;
		/**
		 * Workspace long axis end padding.
		 */
		public static final int longAxisEndPadding = 0x7f01000d;
		/**
		 * Workspace short axis start padding.
		 */
		public static final int shortAxisStartPadding = 0x7f01000e;
		/**
		 * Workspace short axis end padding.
		 */
		public static final int shortAxisEndPadding = 0x7f01000f;
		/**
		 * Workspace short axis cells.
		 */
		public static final int shortAxisCells = 0x7f010010;
		/**
		 * Workspace long axis cells.
		 */
		public static final int longAxisCells = 0x7f010011;
		/**
		 * Texture for grid view list items.
		 */
		public static final int texture = 0x7f010012;
		public static final int className = 0x7f010013;
		public static final int packageName = 0x7f010014;
		public static final int screen = 0x7f010015;
		public static final int x = 0x7f010016;
		public static final int y = 0x7f010017;

	}

	/**
	 * Convenience class for referencing color resources.
	 */
	public static final class color {
		public static final int appwidget_error_color = 0x7f070004;
		/**
		 * Color for delete filter color (color)
		 */
		public static final int delete_color_filter = 0x7f070003;
		/**
		 * Default dark color grid background color (color)
		 */
		public static final int grid_dark_background = 0x7f070001;
		public static final int bubble_dark_background = 0x7f070002;
		/**
		 * Color for gesture color (color)
		 */
		public static final int gesture_color = 0x7f070006;
		/**
		 * Color for snag callout color (color)
		 */
		public static final int snag_callout_color = 0x7f070005;
		public static final int uncertain_gesture_color = 0x7f070007;
		public static final int color_clear = 0x7f07000a;
		/**
		 * Default window background color (color)
		 */
		public static final int window_background = 0x7f070000;
		/**
		 * Default application text color (color)
		 */
		public static final int text_color = 0x7f070008;
		public static final int black_color = 0x7f070009;
		public static final int bright_text_dark_focused = 0x7f07000c;
		public static final int color_default_matrix = 0x7f07000b;
	}

	public static final class drawable {
		public static final int app_drawer_2 = 0x7f020000;
		public static final int app_drawer_2_gray = 0x7f020001;
		public static final int app_drawer_overlay = 0x7f020002;
		public static final int app_icon = 0x7f020003;
		public static final int app_splash = 0x7f020004;
		public static final int bg_appwidget = 0x7f020005;
		public static final int bg_appwidget_error = 0x7f020006;
		public static final int bg_black = 0x7f020007;
		public static final int bg_clear = 0x7f020008;
		public static final int bg_title = 0x7f020009;
		public static final int blue_background = 0x7f02000a;
		public static final int box_launcher_bottom = 0x7f02000b;
		public static final int box_launcher_top = 0x7f02000c;
		public static final int box_launcher_top_normal = 0x7f02000d;
		public static final int box_launcher_top_pressed = 0x7f02000e;
		public static final int box_launcher_top_selected = 0x7f02000f;
		public static final int checkbox_checked = 0x7f020010;
		public static final int checkbox_checked_back = 0x7f020011;
		public static final int checkbox_selector = 0x7f020012;
		public static final int checkbox_selector_back = 0x7f020013;
		public static final int checkbox_unchecked = 0x7f020014;
		public static final int checkbox_unchecked_back = 0x7f020015;
		public static final int cube_bg_1 = 0x7f020016;
		public static final int cube_bg_2 = 0x7f020017;
		public static final int cube_bg_3 = 0x7f020018;
		public static final int cube_bg_4 = 0x7f020019;
		public static final int cube_bg_5 = 0x7f02001a;
		public static final int cube_bg_black = 0x7f02001b;
		public static final int cube_overlay = 0x7f02001c;
		public static final int cube_overlay_1 = 0x7f02001d;
		public static final int cube_overlay_2 = 0x7f02001e;
		public static final int cube_overlay_dark = 0x7f02001f;
		public static final int cube_overlay_light = 0x7f020020;
		public static final int cube_overlay_stroke = 0x7f020021;
		public static final int cube_overlay_text_bg = 0x7f020022;
		public static final int default_checker = 0x7f020023;
		public static final int delete_handle = 0x7f020024;
		public static final int delete_handle_normal = 0x7f020025;
		public static final int delete_zone_selector = 0x7f020026;
		public static final int drawer_pattern = 0x7f020027;
		public static final int focused_application_background = 0x7f020028;
		public static final int grid_selector = 0x7f020029;
		public static final int ic_delete = 0x7f02002a;
		public static final int ic_launcher = 0x7f02002b;
		public static final int ic_launcher_application = 0x7f02002c;
		public static final int ic_launcher_appwidget = 0x7f02002d;
		public static final int ic_launcher_cubes = 0x7f02002e;
		public static final int ic_launcher_folder = 0x7f02002f;
		public static final int ic_launcher_folder_live = 0x7f020030;
		public static final int ic_launcher_folder_open = 0x7f020031;
		public static final int ic_launcher_gallery = 0x7f020032;
		public static final int ic_launcher_home = 0x7f020033;
		public static final int ic_launcher_shortcut = 0x7f020034;
		public static final int ic_launcher_sub_cube = 0x7f020035;
		public static final int ic_search_widget = 0x7f020036;
		public static final int icon = 0x7f020037;
		public static final int nav_arror_gray = 0x7f020038;
		public static final int nav_arrow_b3 = 0x7f020039;
		public static final int nav_arrow_b4 = 0x7f02003a;
		public static final int nav_arrow_b5 = 0x7f02003b;
		public static final int nav_arrow_blue = 0x7f02003c;
		public static final int nav_arrow_blue_2 = 0x7f02003d;
		public static final int nav_arrow_blue_3 = 0x7f02003e;
		public static final int nav_arrow_blue_4 = 0x7f02003f;
		public static final int nav_arrow_dark = 0x7f020040;
		public static final int nav_arrow_dark_2 = 0x7f020041;
		public static final int nav_arrow_orange = 0x7f020042;
		public static final int nav_bar_b = 0x7f020043;
		public static final int nav_bar_b2 = 0x7f020044;
		public static final int nav_bar_c1 = 0x7f020045;
		public static final int nav_bar_c2 = 0x7f020046;
		public static final int navigation_header_gradient = 0x7f020047;
		public static final int navigation_header_gradient_1 = 0x7f020048;
		public static final int pattern1 = 0x7f020049;
		public static final int placeholder_google = 0x7f02004a;
		public static final int pressed_application_background = 0x7f02004b;
		public static final int pull_down_b = 0x7f02004c;
		public static final int pull_down_c1 = 0x7f02004d;
		public static final int pull_down_c2 = 0x7f02004e;
		public static final int qm_prefs = 0x7f02004f;
		public static final int qm_prefs_back = 0x7f020050;
		public static final int qm_prefs_back_1 = 0x7f020051;
		public static final int qm_prefs_back_2 = 0x7f020052;
		public static final int refresh_arrow = 0x7f020053;
		public static final int reset_rotation = 0x7f020054;
		public static final int search_floater = 0x7f020055;
		public static final int shortcut_selector = 0x7f020056;
		public static final int slider_header = 0x7f020057;
		public static final int sliding_drawer_handle_bottom = 0x7f020058;
		public static final int textfield_searchwidget = 0x7f020059;
		public static final int textfield_searchwidget_default = 0x7f02005a;
		public static final int textfield_searchwidget_pressed = 0x7f02005b;
		public static final int textfield_searchwidget_selected = 0x7f02005c;
		public static final int top_button = 0x7f02005d;
		public static final int widget_background = 0x7f02005e;
		public static final int widget_background_old = 0x7f02005f;
		public static final int widget_panel_empty = 0x7f020060;
		public static final int widget_panel_fill = 0x7f020061;
		public static final int widget_panel_position_selector = 0x7f020062;
	}

	public static final class id {
		public static final int rightToLeft = 0x7f060000;
		public static final int leftToRight = 0x7f060002;
		public static final int topToBottom = 0x7f060003;
		public static final int bottomToTop = 0x7f060001;
		public static final int vertical = 0x7f060004;
		public static final int horizontal = 0x7f060005;
		public static final int icon = 0x7f060009;
		public static final int name = 0x7f060008;
		public static final int description = 0x7f06000a;
		public static final int application_list_multi_name = 0x7f06000b;
		public static final int application_list_multi_list = 0x7f06000c;
		public static final int workspace = 0x7f060018;
		public static final int cell1 = 0x7f060019;
		public static final int cell2 = 0x7f06001a;
		public static final int cell3 = 0x7f06001b;
		public static final int delete_zone = 0x7f06001c;
		public static final int drag_layer = 0x7f060017;
		/**
		 * Id for the color picker.
		 */
		public static final int color_picker_view = 0x7f060014;
		/**
		 * Id for the old color panel.
		 */
		public static final int old_color_panel = 0x7f060015;
		/**
		 * Id for the new color panel.
		 */
		public static final int new_color_panel = 0x7f060016;
		public static final int checkbox_verify_message_tv = 0x7f06000d;
		public static final int checkbox_verify_showagain_cb = 0x7f06000e;
		public static final int cube_layout_overlay = 0x7f060012;
		public static final int cube_layout_stroke = 0x7f060013;
		public static final int cube_layout_app_img = 0x7f06000f;
		public static final int cube_layout_app_title = 0x7f060010;
		public static final int cube_layout_text_bg = 0x7f060011;
		public static final int app_drawer_layout_img = 0x7f060006;
		public static final int app_drawer_overlay_img = 0x7f060007;
		public static final int icon_name_check_list_row_image = 0x7f06001d;
		public static final int icon_name_check_list_row_check_val = 0x7f06001e;
		public static final int icon_name_check_list_row_name = 0x7f06001f;
		public static final int icon_name_list_row_image = 0x7f060020;
		public static final int icon_name_list_row_name = 0x7f060021;
		public static final int main_button_button = 0x7f060025;
		public static final int navigation_bar_item_text = 0x7f060026;
		public static final int navigation_bar_scroll_view = 0x7f060027;
		public static final int navigation_bar_layout_items = 0x7f060028;
		public static final int textView1 = 0x7f060029;
		public static final int bar_size = 0x7f06002a;
		public static final int textView2 = 0x7f06002b;
		public static final int bar_alpha = 0x7f06002c;
		public static final int textView3 = 0x7f06002d;
		public static final int bar_blur = 0x7f06002e;
		public static final int layout01 = 0x7f06002f;
		public static final int button_close = 0x7f060030;
		public static final int linearLayout1 = 0x7f060031;
		public static final int imageView1 = 0x7f060024;
		public static final int progress_dialog_text = 0x7f060032;
		public static final int progress_window_progress = 0x7f060033;
		public static final int contactbadge = 0x7f060034;
		public static final int wall_manager_view_layout_edit_mode = 0x7f060035;
		public static final int drawer = 0x7f060036;
		public static final int handle = 0x7f060037;
		public static final int content = 0x7f060023;
		public static final int handleview = 0x7f060038;
		public static final int widget_manager_view_layout_widget = 0x7f06003e;
		public static final int widget_search = 0x7f06003f;
		public static final int search_plate = 0x7f060040;
		public static final int search_src_text = 0x7f060041;
		public static final int search_voice_btn = 0x7f060042;
		public static final int main_view_home = 0x7f060039;
		public static final int main_view_reset = 0x7f06003a;
		public static final int main_view_position_1 = 0x7f06003b;
		public static final int main_view_position_2 = 0x7f06003c;
		public static final int main_view_position_3 = 0x7f06003d;
		public static final int close = 0x7f060022;
	}

	public static final class integer {
		public static final int COLOR_BLACK = 0x7f080000;
		public static final int COLOR_GREEN = 0x7f080001;
		public static final int DEFAULT_MATRIX = 0x7f080002;
	}

	public static final class layout {
		public static final int add_list_item = 0x7f030000;
		/**
		 * App draw colors layout (layout)
		 */
		public static final int app_drawer_layout_colors = 0x7f030001;
		public static final int application_boxed = 0x7f030002;
		public static final int application_list = 0x7f030003;
		/**
		 * Multi selection layout (layout)
		 */
		public static final int application_list_multi = 0x7f030004;
		public static final int appwidget_error = 0x7f030005;
		/**
		 * Checkbox verification message (layout)
		 */
		public static final int checkbox_verifty = 0x7f030006;
		public static final int cube_layout = 0x7f030007;
		public static final int cube_layout_2 = 0x7f030008;
		/**
		 * Color layout (layout)
		 */
		public static final int cube_layout_colors = 0x7f030009;
		/**
		 * Color layout (layout)
		 */
		public static final int cube_layout_colors_empty = 0x7f03000a;
		/**
		 * Dlg color pick layout (layout)
		 */
		public static final int dialog_color_picker = 0x7f03000b;
		public static final int drag_layer_layout = 0x7f03000c;
		public static final int icon_name_check_list_row = 0x7f03000d;
		/**
		 * Icon and name list layout (layout)
		 */
		public static final int icon_name_list_row = 0x7f03000e;
		public static final int live_folder_grid = 0x7f03000f;
		public static final int live_folder_icon = 0x7f030010;
		public static final int live_folder_list = 0x7f030011;
		public static final int main = 0x7f030012;
		public static final int main_button = 0x7f030013;
		public static final int navigation_bar_item_layout = 0x7f030014;
		/**
		 * Navigation bar layout (layout)
		 */
		public static final int navigation_bar_layout = 0x7f030015;
		public static final int pen_content = 0x7f030016;
		/**
		 * Progress dialog window (layout)
		 */
		public static final int progress_window = 0x7f030017;
		/**
		 * Quick contact badge layout (layout)
		 */
		public static final int quick_contact = 0x7f030018;
		/**
		 * Wallpaper manager layout (layout)
		 */
		public static final int wall_manager_view_layout = 0x7f030019;
		/**
		 * Widget manager layout (layout)
		 */
		public static final int widget_manager_slider = 0x7f03001a;
		/**
		 * Widget manager layout (layout)
		 */
		public static final int widget_manager_view_layout = 0x7f03001b;
		/**
		 * Widget manager layout (layout)
		 */
		public static final int widget_manager_view_layout_back = 0x7f03001c;
		/**
		 * Widget manager search layout (layout)
		 */
		public static final int widget_search = 0x7f03001d;
		/**
		 * Display workspace node layout (layout)
		 */
		public static final int workspace_screen = 0x7f03001e;
	}

	public static final class string {
		public static final int actions = 0x7f090054;

		public static final int actions_reset_confirmation = 0x7f090055;

		public static final int actions_subnode_drop_message = 0x7f090056;

		public static final int activity_not_found = 0x7f09000c;

		public static final int add_clock = 0x7f090020;

		public static final int add_folder = 0x7f09001f;

		public static final int add_photo_frame = 0x7f090021;

		public static final int add_search = 0x7f090022;

		public static final int app_name = 0x7f090001;

		public static final int app_name_x_long = 0x7f090062;

		public static final int app_name_z = 0x7f090061;

		public static final int app_name_z_long = 0x7f090063;

		public static final int app_package_name = 0x7f090064;

		public static final int cancel = 0x7f090002;

		public static final int cancel_action = 0x7f090010;

		public static final int change_color_shortcut_waring = 0x7f090059;

		public static final int chooser_wallpaper = 0x7f090009;

		public static final int close = 0x7f09004d;

		public static final int dialog_color_picker = 0x7f09005f;

		public static final int dont_show_again = 0x7f09005c;

		public static final int error_creating_database = 0x7f09005d;

		public static final int error_reading_database = 0x7f09005e;

		public static final int folder_name = 0x7f090008;

		public static final int gadget_error_text = 0x7f09004c;

		public static final int group_actions = 0x7f090015;

		public static final int group_actions_launchers = 0x7f090017;

		public static final int group_actions_print_db = 0x7f090018;

		public static final int group_actions_reset = 0x7f090016;

		public static final int group_applications = 0x7f090013;

		public static final int group_folder = 0x7f09001b;

		public static final int group_live_folders = 0x7f09001c;

		public static final int group_search = 0x7f09001a;

		public static final int group_shortcuts = 0x7f090019;

		public static final int group_sub_matrix = 0x7f090014;

		public static final int group_wallpapers = 0x7f09001e;

		public static final int group_widgets = 0x7f09001d;

		public static final int hello = 0x7f090000;

		public static final int initializing = 0x7f090057;

		public static final int load_database_error = 0x7f09005a;

		public static final int load_database_error_again_node_null = 0x7f09005b;

		public static final int load_hint = 0x7f090058;

		public static final int matrix_full = 0x7f090052;

		public static final int matrix_name = 0x7f090006;

		public static final int matrix_reset_complete = 0x7f090053;

		public static final int menu_actions = 0x7f090030;

		public static final int menu_add = 0x7f090029;

		public static final int menu_gestures = 0x7f09002d;

		public static final int menu_item_add_item = 0x7f090011;

		public static final int menu_item_add_toolbar_item = 0x7f090012;

		public static final int menu_notifications = 0x7f09002c;

		public static final int menu_preferences = 0x7f09002f;

		public static final int menu_search = 0x7f09002b;

		public static final int menu_settings = 0x7f09002e;

		public static final int menu_wallpaper = 0x7f09002a;

		public static final int no = 0x7f090005;

		public static final int ok = 0x7f090003;

		public static final int open = 0x7f09004e;

		public static final int option1 = 0x7f09004f;

		public static final int option2 = 0x7f090050;

		public static final int option3 = 0x7f090051;

		public static final int out_of_space = 0x7f090023;

		public static final int permdesc_direct_dial = 0x7f09004b;

		public static final int permdesc_install_shortcut = 0x7f090043;

		public static final int permdesc_read_settings = 0x7f090047;

		public static final int permdesc_uninstall_shortcut = 0x7f090045;

		public static final int permdesc_write_settings = 0x7f090049;

		public static final int permlab_direct_dial = 0x7f09004a;

		public static final int permlab_install_shortcut = 0x7f090042;

		public static final int permlab_read_settings = 0x7f090046;

		public static final int permlab_uninstall_shortcut = 0x7f090044;

		public static final int permlab_write_settings = 0x7f090048;

		public static final int pick_wallpaper = 0x7f09000b;

		public static final int preference_summary_autorotate = 0x7f090033;

		public static final int preference_summary_matrix_color = 0x7f09003f;

		public static final int preference_summary_matrix_mode = 0x7f09003b;

		public static final int preference_summary_matrix_sort = 0x7f09003d;

		public static final int preference_summary_move_speed = 0x7f090039;

		public static final int preference_summary_screen_factor = 0x7f090037;

		public static final int preference_summary_snapface = 0x7f090035;

		public static final int preference_title_autorotate = 0x7f090032;

		public static final int preference_title_matrix_color = 0x7f09003e;

		public static final int preference_title_matrix_mode = 0x7f09003a;

		public static final int preference_title_matrix_sort = 0x7f09003c;

		public static final int preference_title_move_speed = 0x7f090038;

		public static final int preference_title_screen_factor = 0x7f090036;

		public static final int preference_title_snapface = 0x7f090034;

		public static final int preferences = 0x7f090031;

		public static final int press_color_to_apply = 0x7f090060;

		public static final int rename_action = 0x7f09000f;

		public static final int rename_folder_label = 0x7f09000d;

		public static final int rename_folder_title = 0x7f09000e;

		public static final int shortcut_duplicate = 0x7f090026;

		public static final int shortcut_installed = 0x7f090024;

		public static final int shortcut_uninstalled = 0x7f090025;

		public static final int sorted_drop_warning = 0x7f090041;

		public static final int sorted_move_warning = 0x7f090040;

		public static final int title_select_live_folder = 0x7f090028;

		public static final int title_select_shortcut = 0x7f090027;

		public static final int uid_name = 0x7f090007;

		public static final int wallpaper_instructions = 0x7f09000a;

		public static final int yes = 0x7f090004;
	}

	public static final class style {
		public static final int SearchButton = 0x7f0a0004;
		public static final int Theme = 0x7f0a0000;
		public static final int WorkspaceIcon = 0x7f0a0001;
		public static final int WorkspaceIcon_Landscape = 0x7f0a0003;
		public static final int WorkspaceIcon_Portrait = 0x7f0a0002;
	}

	public static final class xml {
		public static final int advanced_preferences = 0x7f040000;
		public static final int fragmented_preferences = 0x7f040001;
		public static final int fragmented_preferences_inner = 0x7f040002;
		public static final int preference_dependencies = 0x7f040003;
		public static final int preference_headers = 0x7f040004;
		public static final int preferences = 0x7f040005;
		public static final int preferences_3d = 0x7f040006;
	}

	public static final class styleable {
		/**
		 * Attributes that can be used with an AllAppsGridView element.
		 *
		 * @attr ref R.styleable#AllAppsGridView_texture
		 */
		public static final int[] AllAppsGridView = {
				0x7f010012
		};
		/**
		 * Offset of the texture attribute in the {@link #AllAppsGridView} array.
		 */
		public static final int AllAppsGridView_texture = 0;

		/**
		 * Attributes that can be used with a CellLayout element.
		 *
		 * @attr ref R.styleable#CellLayout_cellHeight
		 * @attr ref R.styleable#CellLayout_cellWidth
		 * @attr ref R.styleable#CellLayout_longAxisCells
		 * @attr ref R.styleable#CellLayout_longAxisEndPadding
		 * @attr ref R.styleable#CellLayout_longAxisStartPadding
		 * @attr ref R.styleable#CellLayout_shortAxisCells
		 * @attr ref R.styleable#CellLayout_shortAxisEndPadding
		 * @attr ref R.styleable#CellLayout_shortAxisStartPadding
		 */
		public static final int[] CellLayout = {
				0x7f01000a,
				0x7f01000b,
				0x7f01000c,
				0x7f01000d,
				0x7f01000e,
				0x7f01000f,
				0x7f010010,
				0x7f010011
		};
		/**
		 * This symbol is the offset where the cellHeight
		 * attribute's value can be found in the
		 * {@link #CellLayout} array.
		 */
		public static final int CellLayout_cellHeight = 1;
		/**
		 * This symbol is the offset where the cellWidth
		 * attribute's value can be found in the
		 * {@link #CellLayout} array.
		 */
		public static final int CellLayout_cellWidth = 0;
		/**
		 * This symbol is the offset where the longAxisCells
		 * attribute's value can be found in the
		 * {@link #CellLayout} array.
		 */
		public static final int CellLayout_longAxisCells = 7;
		/**
		 * This symbol is the offset where the longAxisEndPadding
		 * attribute's value can be found in the
		 * {@link #CellLayout} array.
		 */
		public static final int CellLayout_longAxisEndPadding = 3;
		/**
		 * This symbol is the offset where the longAxisStartPadding
		 * attribute's value can be found in the
		 * {@link #CellLayout} array.
		 */
		public static final int CellLayout_longAxisStartPadding = 2;
		/**
		 * This symbol is the offset where the shortAxisCells
		 * attribute's value can be found in the
		 * {@link #CellLayout} array.
		 */
		public static final int CellLayout_shortAxisCells = 6;
		/**
		 * This symbol is the offset where the shortAxisEndPadding
		 * attribute's value can be found in the
		 * {@link #CellLayout} array.
		 */
		public static final int CellLayout_shortAxisEndPadding = 5;
		/**
		 * This symbol is the offset where the shortAxisStartPadding
		 * attribute's value can be found in the
		 * {@link #CellLayout} array.
		 */
		public static final int CellLayout_shortAxisStartPadding = 4;

		/**
		 * Attributes that can be used with a DeleteZone element.
		 *
		 * @attr ref R.styleable#DeleteZone_direction
		 */
		public static final int[] DeleteZone = {
				0x7f010000
		};
		/**
		 * This symbol is the offset where the direction
		 * attribute's value can be found in the
		 * {@link #DeleteZone} array.
		 */
		public static final int DeleteZone_direction = 0;

		/**
		 * Attributes that can be used with a Favorite element.
		 *
		 * @attr ref R.styleable#Favorite_className
		 * @attr ref R.styleable#Favorite_packageName
		 * @attr ref R.styleable#Favorite_screen
		 * @attr ref R.styleable#Favorite_x
		 * @attr ref R.styleable#Favorite_y
		 */
		public static final int[] Favorite = {
				0x7f010013,
				0x7f010014,
				0x7f010015,
				0x7f010016,
				0x7f010017
		};
		/**
		 * This symbol is the offset where the className
		 * attribute's value can be found in the
		 * {@link #Favorite} array.
		 */
		public static final int Favorite_className = 0;
		/**
		 * This symbol is the offset where the packageName
		 * attribute's value can be found in the
		 * {@link #Favorite} array.
		 */
		public static final int Favorite_packageName = 1;
		/**
		 * This symbol is the offset where the screen
		 * attribute's value can be found in the
		 * {@link #Favorite} array.
		 */
		public static final int Favorite_screen = 2;
		/**
		 * This symbol is the offset where the x
		 * attribute's value can be found in the
		 * {@link #Favorite} array.
		 */
		public static final int Favorite_x = 3;
		/**
		 * This symbol is the offset where the y
		 * attribute's value can be found in the
		 * {@link #Favorite} array.
		 */
		public static final int Favorite_y = 4;

		/**
		 * Attributes that can be used with a HandleView element.
		 *
		 * @attr ref R.styleable#HandleView_direction
		 */
		public static final int[] HandleView = {
				0x7f010000
		};
		/**
		 * This symbol is the offset where the direction
		 * attribute's value can be found in the
		 * {@link #HandleView} array.
		 */
		public static final int HandleView_direction = 0;
		/**
		 * Attributes that can be used with a MultiDirectionSlidingDrawer element.
		 */
		public static final int[] MultiDirectionSlidingDrawer = {
				0x7f010000,
				0x7f010001,
				0x7f010002,
				0x7f010003,
				0x7f010004,
				0x7f010005,
				0x7f010006,
				0x7f010007
		};
		/**
		 * This symbol is the offset where the allowSingleTap
		 * attribute's value can be found in the
		 * {@link #MultiDirectionSlidingDrawer} array.
		 */
		public static final int MultiDirectionSlidingDrawer_allowSingleTap = 6;
		/**
		 * This symbol is the offset where the animateOnClick
		 * attribute's value can be found in the
		 * {@link #MultiDirectionSlidingDrawer} array.
		 */
		public static final int MultiDirectionSlidingDrawer_animateOnClick = 7;
		/**
		 * This symbol is the offset where the bottomOffset
		 * attribute's value can be found in the
		 * {@link #MultiDirectionSlidingDrawer} array.
		 */
		public static final int MultiDirectionSlidingDrawer_bottomOffset = 4;
		/**
		 * This symbol is the offset where the content
		 * attribute's value can be found in the
		 * {@link #MultiDirectionSlidingDrawer} array.
		 */
		public static final int MultiDirectionSlidingDrawer_content = 2;
		/**
		 * This symbol is the offset where the direction
		 * attribute's value can be found in the
		 * {@link #MultiDirectionSlidingDrawer} array.
		 */
		public static final int MultiDirectionSlidingDrawer_direction = 0;
		/**
		 * This symbol is the offset where the handle
		 * attribute's value can be found in the
		 * {@link #MultiDirectionSlidingDrawer} array.
		 */
		public static final int MultiDirectionSlidingDrawer_handle = 1;
		/**
		 * This symbol is the offset where the handleview
		 * attribute's value can be found in the
		 * {@link #MultiDirectionSlidingDrawer} array.
		 */
		public static final int MultiDirectionSlidingDrawer_handleview = 3;
		/**
		 * This symbol is the offset where the topOffset
		 * attribute's value can be found in the
		 * {@link #MultiDirectionSlidingDrawer} array.
		 */
		public static final int MultiDirectionSlidingDrawer_topOffset = 5;

		/**
		 * Attributes that can be used with a Workspace element.
		 *
		 * @attr ref R.styleable#Workspace_defaultScreen
		 */
		public static final int[] Workspace = {
				0x7f010009
		};
		/**
		 * This symbol is the offset where the defaultScreen
		 * attribute's value can be found in the
		 * {@link #Workspace} array.
		 */
		public static final int Workspace_defaultScreen = 0;
	}
}
