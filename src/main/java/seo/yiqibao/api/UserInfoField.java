package seo.yiqibao.api;

public enum UserInfoField {
  /*user 公共信息*/

  /*昵称*/
  NAME("name"),
  /*头像*/
  ICON("icon"),
  /*签名*/
  SIGN("sign"),
  /*性别*/
  GENDER("gender"),
  /*邮箱*/
  EMAIL("email"),
  /*电话*/
  PHONE("phone");
  private final String value;

  public final String getValue() {
    return value;
  }

  UserInfoField(String value) {
    this.value = value;
  }
}
