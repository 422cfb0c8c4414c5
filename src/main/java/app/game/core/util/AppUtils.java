package app.game.core.util;

/** The one app.util.AppUtils, under the package these callers import it from. */
public class AppUtils extends app.util.AppUtils {}
