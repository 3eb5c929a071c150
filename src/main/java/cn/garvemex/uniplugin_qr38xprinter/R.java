package cn.garvemex.uniplugin_qr38xprinter;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f0d0024;

        public static final int bt_not_enabled_leaving = 0x7f0d0025;

        public static final int button_scan = 0x7f0d0026;

        public static final int connect = 0x7f0d0027;

        public static final int discoverable = 0x7f0d012b;

        public static final int doubleheight = 0x7f0d012c;

        public static final int doublewidth = 0x7f0d012d;

        public static final int none_found = 0x7f0d0146;

        public static final int none_paired = 0x7f0d0147;

        public static final int not_connected = 0x7f0d0148;

        public static final int scanning = 0x7f0d0149;

        public static final int select_device = 0x7f0d014b;

        public static final int send = 0x7f0d014c;

        public static final int testtext = 0x7f0d014f;

        public static final int title_connected_to = 0x7f0d0150;

        public static final int title_connecting = 0x7f0d0151;

        public static final int title_not_connected = 0x7f0d0152;

        public static final int title_other_devices = 0x7f0d0153;

        public static final int title_paired_devices = 0x7f0d0154;

        public static final int FontBold = 0x7f0d0000;

        public static final int FontUnderLine = 0x7f0d0001;

        public static final int Position = 0x7f0d0002;

        public static final int PrintNum = 0x7f0d0003;

        public static final int Rotation = 0x7f0d0004;

        private string() {
        }
    }

    public static final class drawable {
        public static final int logo = 0x7f06009c;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int custom_title = 0x7f09001d;
        public static final int device_list = 0x7f09003c;
        public static final int device_name = 0x7f09003d;
        public static final int main1 = 0x7f09004b;

        public static final int option_menu = 0x7f09005b;

        private layout() {
        }
    }

    public static final class id {
        public static final int button_scan = 0x7f070038;
        public static final int button_send = 0x7f070039;
        public static final int discoverable = 0x7f07007b;
        public static final int layout1 = 0x7f0700dc;
        public static final int new_devices = 0x7f0700f3;
        public static final int paired_devices = 0x7f0700fb;
        public static final int scan = 0x7f070120;
        public static final int search = 0x7f070126;
        public static final int table1 = 0x7f070155;

        public static final int title_left_text = 0x7f070164;
        public static final int title_new_devices = 0x7f070165;
        public static final int title_paired_devices = 0x7f070166;
        public static final int title_right_text = 0x7f070167;

        private id() {
        }
    }

    public static final class color {
        public static final int colorAccent = 0x7f040026;
        public static final int colorPrimary = 0x7f040027;
        public static final int colorPrimaryDark = 0x7f040028;

        private color() {
        }
    }
}
