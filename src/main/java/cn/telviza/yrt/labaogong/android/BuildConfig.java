package cn.telviza.yrt.labaogong.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.telviza.yrt.labaogong.android";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 115;
  public static final String VERSION_NAME = "1.0.15";
}
