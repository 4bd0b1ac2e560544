package com.ralravan.app;

public final class R {
  private R() {}

  public static final class drawable {
    public static int badge_bg = 0x7f070079;
    public static int brand_badge_bg = 0x7f07007a;
    public static int bubble_in = 0x7f070083;
    public static int bubble_out = 0x7f070084;
    public static int chat_header_bg = 0x7f070085;
    public static int chat_surface_bg = 0x7f070086;
    public static int composer_bar_bg = 0x7f07009a;
    public static int ic_foreground = 0x7f0700ab;
    public static int ic_launcher_bg = 0x7f0700ad;
    public static int ic_launcher_foreground = 0x7f0700ae;
    public static int ic_launcher_monochrome = 0x7f0700af;
    public static int icon_chip_bg = 0x7f0700b8;
    public static int input_bg = 0x7f0700ba;
    public static int status_chip_bg = 0x7f070103;
    public static int welcome_card_bg = 0x7f070107;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0d0000;
    public static int ic_launcher_round = 0x7f0d0001;

    private mipmap() {}
  }

  public static final class id {
    public static int badgeText = 0x7f080053;
    public static int chatCard = 0x7f080064;
    public static int chatInsetContainer = 0x7f080065;
    public static int chatOverlay = 0x7f080066;
    public static int closeChatButton = 0x7f08006f;
    public static int emptyText = 0x7f0800a0;
    public static int fabChat = 0x7f0800a9;
    public static int inputMessage = 0x7f0800d0;
    public static int messageMeta = 0x7f0800fd;
    public static int messageText = 0x7f0800fe;
    public static int progressBar = 0x7f080150;
    public static int promoButton = 0x7f080153;
    public static int recyclerView = 0x7f080157;
    public static int rootLayout = 0x7f08015e;
    public static int sendButton = 0x7f080178;
    public static int sessionText = 0x7f080179;
    public static int statusText = 0x7f080196;
    public static int subtitleText = 0x7f08019b;
    public static int titleText = 0x7f0801bd;
    public static int walletAmountInput = 0x7f0801da;
    public static int walletBubbleButton = 0x7f0801db;
    public static int walletButton = 0x7f0801dc;
    public static int walletUsernameInput = 0x7f0801dd;
    public static int webView = 0x7f0801de;

    private id() {}
  }

  public static final class string {
    public static int abrir_chat = 0x7f10001b;
    public static int app_name = 0x7f10001d;
    public static int cerrar_chat = 0x7f10002c;

    private string() {}
  }

  public static final class color {
    public static int black = 0x7f050021;
    public static int brand_border = 0x7f050022;
    public static int brand_chip = 0x7f050023;
    public static int brand_primary = 0x7f050024;
    public static int brand_primary_soft = 0x7f050025;
    public static int brand_secondary = 0x7f050026;
    public static int brand_surface = 0x7f050027;
    public static int brand_surface_alt = 0x7f050028;
    public static int brand_text_secondary = 0x7f050029;
    public static int ic_launcher_background = 0x7f050073;
    public static int white = 0x7f05031a;

    private color() {}
  }

  public static final class style {
    public static int Theme_RalraVan = 0x7f110274;

    private style() {}
  }

  public static final class layout {
    public static int activity_main = 0x7f0b001c;
    public static int dialog_walletpay = 0x7f0b002d;
    public static int item_message_in = 0x7f0b0030;
    public static int item_message_out = 0x7f0b0031;

    private layout() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f130000;
    public static int data_extraction_rules = 0x7f130001;
    public static int network_security_config = 0x7f130002;

    private xml() {}
  }
}
