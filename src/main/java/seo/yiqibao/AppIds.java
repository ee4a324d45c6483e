/*
 * Holds one int constant per view id, each read from the R.id field of the same name, so other
 * code can refer to those ids through AppIds.ViewIds. Both classes are final holders with private
 * constructors. No instance is ever made, and they hold no state besides the constants.
 */
package seo.yiqibao;

/** The view ids the screens look up, each the R.id of the same name. */
public final class AppIds {
  /**
   * Private, so this class is only ever used through its nested holder.
   */
  private AppIds() {}

  /**
   * The nesting makes call sites read AppIds.ViewIds.name. The field names keep the R.id spellings
   * exactly, because each field is bound to the R.id entry of the same name.
   */
  public static final class ViewIds {
    /**
     * Private for the same reason as the outer constructor: there is nothing to instantiate.
     */
    private ViewIds() {}

    /**
     * Each value is taken from R when this class is first loaded, so it always equals the matching
     * R.id entry. A field added here needs an R.id of the same name, or the build fails.
     */
    public static final int about = R.id.about;
    public static final int accountText = R.id.accountText;
    public static final int are = R.id.are;
    public static final int avatar = R.id.avatar;
    public static final int chartView = R.id.chartView;
    public static final int cleanAccount = R.id.cleanAccount;
    public static final int cleanEmail = R.id.cleanEmail;
    public static final int cleanPassword = R.id.cleanPassword;
    public static final int cm = R.id.cm;
    public static final int cm2 = R.id.cm2;
    public static final int company = R.id.company;
    public static final int content = R.id.content;
    public static final int contentView = R.id.contentView;
    public static final int country = R.id.country;
    public static final int email = R.id.email;
    public static final int emailLinear = R.id.emailLinear;
    public static final int emailText = R.id.emailText;
    public static final int exchange = R.id.exchange;
    public static final int feet = R.id.feet;
    public static final int feet2 = R.id.feet2;
    public static final int feet3 = R.id.feet3;
    public static final int g = R.id.g;
    public static final int gallon = R.id.gallon;
    public static final int hectare = R.id.hectare;
    public static final int inch = R.id.inch;
    public static final int inch2 = R.id.inch2;
    public static final int inch3 = R.id.inch3;
    public static final int inquiryTitle = R.id.inquiryTitle;
    public static final int ip = R.id.ip;
    public static final int ipValue = R.id.ipValue;
    public static final int kg = R.id.kg;
    public static final int km = R.id.km;
    public static final int km2 = R.id.km2;
    public static final int l = R.id.l;
    /**
     * The fields are kept in alphabetical order by name, so a new id goes in its sorted place and
     * a clash is easy to spot. Two fields with the same name would not compile.
     */
    public static final int ll = R.id.ll;
    public static final int loginButton = R.id.loginButton;
    public static final int loginPage = R.id.loginPage;
    public static final int logoutBtn = R.id.logoutBtn;
    public static final int m = R.id.m;
    public static final int m2 = R.id.m2;
    public static final int m3 = R.id.m3;
    public static final int mg = R.id.mg;
    public static final int mile = R.id.mile;
    public static final int mile2 = R.id.mile2;
    public static final int ml = R.id.ml;
    public static final int mu = R.id.mu;
    public static final int name = R.id.name;
    public static final int newsCenter = R.id.newsCenter;
    public static final int newsCount = R.id.newsCount;
    public static final int newsCreate = R.id.newsCreate;
    public static final int ounce = R.id.ounce;
    public static final int passwordText = R.id.passwordText;
    public static final int percent = R.id.percent;
    public static final int phone = R.id.phone;
    public static final int placeHolder = R.id.placeHolder;
    public static final int point = R.id.point;
    public static final int pound = R.id.pound;
    public static final int product = R.id.product;
    public static final int pvValue = R.id.pvValue;
    public static final int recycler = R.id.recycler;
    public static final int refresh = R.id.refresh;
    public static final int registerPage = R.id.registerPage;
    public static final int remove = R.id.remove;
    public static final int scrollView = R.id.scrollView;
    public static final int seaMile = R.id.seaMile;
    public static final int searchResult = R.id.searchResult;
    public static final int searchView = R.id.searchView;
    public static final int showPwd = R.id.showPwd;
    public static final int tabLayout = R.id.tabLayout;
    public static final int tableLayout = R.id.tableLayout;
    public static final int time = R.id.time;
    public static final int title = R.id.title;
    public static final int ton = R.id.ton;
    public static final int toolbar = R.id.toolbar;
    /**
     * This is the one snake_case name, and it stays that way because it must match the R.id
     * spelling.
     */
    public static final int toolbar_title = R.id.toolbar_title;
    public static final int units = R.id.units;
    public static final int update = R.id.update;
    public static final int viewPager = R.id.viewPager;
    public static final int yard = R.id.yard;
    public static final int yard2 = R.id.yard2;
    public static final int yard3 = R.id.yard3;
  }
}
