/*
 * Holds the app's rating, store and sharing helpers, all static and sharing one preferences file
 * opened when the class loads. maybeShowRatePrompt runs a chain of checks, reschedules the next
 * prompt, then calls showRateDialog, whose buttons call disableRatePrompt and openStoreListing.
 * openStoreListing and buildStoreLink resolve an empty store key to the configured store and an
 * empty package name to this app's package. Failures when starting activities are swallowed so
 * callers never see them.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.Locale;

import resources.LayoutIds;
import resources.StringIds;
import resources.IdRes;

public class AppRater {

    /**
     * Set by initPrefs from the static initializer, so App.context must already be set when this
     * class is first touched.
     */
    public static SharedPreferences prefs;
    /**
     * One editor is kept for the whole class and reused by disableRatePrompt.
     */
    public static SharedPreferences.Editor prefsEditor;
    
    /**
     * Each check returns early: the force flag skips all the others, then the "none" and "home"
     * stores, the stored opt-out and the locale list are tested in that order.
     */
    public static void maybeShowRatePrompt(final Context context) {

        if(App.Flags.forceRateDialog) {
            showRateDialog(context);
            return;
        }

        if( App.Config.store.equals("none")) {
            return;
        }
        if(App.Config.store.equals("home")) {
            return;
        }
        if(prefs.getBoolean("rate__dont_show_again", false)) {
            return;
        }
        if(!isLocaleListed()){
            return;
        }


        // The launch count is only read here; this class never increments it.
        final Long now = System.currentTimeMillis();
        final long launch_count = prefs.getLong("rate__launch_count",0);
        final Long dateToPrompt = prefs.getLong("rate__date_to_prompt",0);
        // The prompt needs all three: the scheduled date has passed, enough launches are counted
        // and a network is available.
        if( now >= dateToPrompt &&
                launch_count >= App.Config.rateMinLaunches
                && Eligibility.isNetworkAvailable() ) {
            final SharedPreferences.Editor editor = prefs.edit();
            // The next date is written before the dialog opens, so "remind me later" needs no code
            // of its own; for 3 days this adds 3*24*60*60*1000 = 259,200,000 ms.
            editor.putLong("rate__date_to_prompt", now + ((App.Config.rateIntervalDays * 24 * 60 * 60 * 1000L)) );
            // commit writes synchronously, so the new date is stored before the dialog appears.
            editor.commit();
            showRateDialog(context);
        }
    }


    /**
     * Does nothing when initPrefs has not yet created the editor.
     */
    public static void disableRatePrompt(){
        if(prefsEditor != null) {
            prefsEditor.putBoolean("rate__dont_show_again", true);
            prefsEditor.commit();
        }
    }

    /**
     * First tries a page link in the native app when its package is installed and enabled; a
     * missing package throws and drops through to the web link.
     */
    public static void openFacebookPage(Context context, String fb_id){

        //in case fb installed
        try {
            if (App.context.getPackageManager().getApplicationInfo("com.facebook.katana", 0).enabled) {
                Uri uri = Uri.parse("fb://page/" + fb_id);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(uri);
                context.startActivity(i);
                return;
            }
        }
        catch (Exception e) {
            //
        }

        //left over cases, which includes exception cases
        try {
            String link =  "https://www.facebook.com/" + fb_id;
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(link)));
        }
        catch (Exception e) {
            //
        }
    }
    
    /**
     * Falls back to "(unknown)" when the package lookup fails.
     */
    private static String getAppName(Context con) {
        PackageManager pm = con.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(con.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        final String title = (String) (appInfo != null ? pm.getApplicationLabel(appInfo) : "(unknown)");
        return title;
    }
    
    /**
     * Returns false on every path; the only effect is the attempt to start an activity.
     */
    public static Boolean openStoreListing(Context context, String storeKey, int openMode, String pkgName){
        //openMode: 0 = auto, 1 = always the store app link, 2 = always the web link

        if( storeKey.equals("none") ){
            return false;
        }

        // An empty key means the configured store, an empty package means this app.
        if( storeKey.isEmpty() ) {
            storeKey = App.Config.store;
        }

        if( pkgName.isEmpty() ) {
            pkgName = context.getPackageName();
        }

        // A store key matching none of the branches leaves both links empty.
        String URI = "";
        String fallbackURI = "";

        if( storeKey.equals("gplay")){
            URI = StringUtils.decodeBase64("") + pkgName;
            fallbackURI = StringUtils.decodeBase64("") + pkgName;
        }

        if( storeKey.equals("amazon") ){
            URI = StringUtils.decodeBase64("") + pkgName;
            fallbackURI = StringUtils.decodeBase64("") + pkgName;
        }

        if( storeKey.equals("samsung") ){
            URI = StringUtils.decodeBase64("") + pkgName;
            fallbackURI = StringUtils.decodeBase64("") + pkgName;
        }

        if( storeKey.equals("home") ){
            URI = StringUtils.decodeBase64("");
            fallbackURI = URI;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(URI));

        // For example, mode 0 with no handler switches to the fallback, mode 2 always switches,
        // and mode 1 keeps the store link even with no handler.
        if(context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0  || openMode == 2) {

            //no app handles the store link, or the web link is forced
            if(openMode != 1 ) { //.. except if the store app link is forced
                intent.setData(Uri.parse(fallbackURI));
            }
        }
        // A missing handler or any other start failure is ignored.
        try { //inconspicuous,soft failing.
            context.startActivity(intent);
        }
        catch(Exception e) {}

        return false;
    }

    /**
     * Uses auto mode: the store link when something can handle it, otherwise the fallback.
     */
    public static Boolean openStore(Context context, String storeKey, String pkgName){
        return openStoreListing(context, storeKey, 0, pkgName);

    }

    public static void openUrl(Context context, String url){
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        }
        catch (Exception e) {
            //
        }
    }

    public static void shareText(Context context, String singleLineTitle, String text){
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            context.startActivity(Intent.createChooser(shareIntent, singleLineTitle));

        } catch (Exception e) {
            //
        }
    }

    public static void shareApp(Context context){
        if( App.Config.store.equals("none") ){
            return;
        }

        String sharingLine = TextLoader.getStringById(StringIds.ci_sharingTheApp);
        String aLink = buildStoreLink("", "");
        String msg = TextLoader.getStringById(StringIds.ci_shareAppMsg);
        msg = msg.replace("@link@", "\n" + aLink + "\n\n");
        shareText(context, sharingLine , msg);
    }

    /**
     * Opens the private "app_rater" file; must run before prefs or prefsEditor is read.
     */
    public static boolean initPrefs() {
        prefs = App.context.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        return true;
    }
    static {
        // Runs once when the class loads, so the fields are ready before any static method runs.
        initPrefs();
    }

    private static boolean isLocaleListed(){
        //the rate prompt is only shown for languages in this list
        return "".contains("|" + Locale.getDefault().getLanguage() );
    }

    /**
     * "Rate" opts out and opens the store listing, "remind me later" only closes so the stored
     * date governs the next prompt, and "don't show" opts out without opening anything.
     */
    public static void showRateDialog(final Context context){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.rate_dialog);
        dialog.setTitle(getAppName(context));

        String rateText = "♥ ♥ " + context.getString(StringIds.rate__dial_rateNow) + " ♥ ♥";

        final Button rate = dialog.findViewById(IdRes.rate__dial_rate);
        rate.setText(rateText);

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableRatePrompt();
                openStoreListing(context, App.Config.store, 0, context.getPackageName()) ;
                dialog.dismiss();
            }
        });

        Button remindMe = dialog.findViewById(IdRes.rate__dial_remindMeLater);
        remindMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        Button never = dialog.findViewById(IdRes.rate__dial_dontShowThis);
        never.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableRatePrompt();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Builds the same primary link as openStoreListing but never a fallback; "none" and unknown
     * keys give an empty string.
     */
    public static String buildStoreLink(String storeKey, String apkPkg) {

        if( storeKey.equals("none") ){
            return "";
        }

        if( storeKey.isEmpty()){
            storeKey = App.Config.store;
        }
        if( apkPkg.isEmpty() ){
            apkPkg = App.context.getPackageName();
        }

        String URI = "";

        if( storeKey.equals("gplay")){
            URI = StringUtils.decodeBase64("") + apkPkg;
        }

        if( storeKey.equals("amazon") ){
            URI = StringUtils.decodeBase64("") + apkPkg;
        }

        if( storeKey.equals("samsung") ){
            URI = StringUtils.decodeBase64("") + apkPkg;
        }

        if( storeKey.equals("home") ) {
            URI = StringUtils.decodeBase64("");
        }

        return URI;
    }
}
