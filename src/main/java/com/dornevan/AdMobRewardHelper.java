package com.dornevan;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

/**
 * Each instance handles one request. Pools, flags and counters are static and keyed by ad unit ID,
 * so they are shared across instances.
 */
public class AdMobRewardHelper {

    public static final boolean TEST_MODE = false;

    // ── Test ad unit IDs ──────────────────────────────────────────────────────
    public static final String TEST_BANNER          = "ca-app-pub-3940256099942544/6300978111";  // Banner — test
    private static final String TEST_REW_INTER      = "ca-app-pub-3940256099942544/5354046379";  // Rewarded Interstitial — test
    private static final String TEST_REWARDED       = "ca-app-pub-3940256099942544/5224354917";  // Rewarded — test

    // ── Real ad unit IDs ──────────────────────────────────────────────────────
    public static final String AD_GAMELIST       = "ca-app-pub-0000000000000000/0000000002";
    public static final String AD_NEXEDITOR      = "ca-app-pub-0000000000000000/0000000003";
    public static final String AD_BANNER_HOME    = "ca-app-pub-0000000000000000/0000000001";  // Banner
    public static final String AD_ONE_REWARDED   = "ca-app-pub-0000000000000000/0000000004";  // Rewarded
    public static final String AD_REFRESHRATE    = "ca-app-pub-0000000000000000/0000000005";
    public static final String AD_THREE_REWARDED = "ca-app-pub-0000000000000000/0000000004";  // Rewarded
    public static final String AD_THREE_REW_INTER= "ca-app-pub-0000000000000000/0000000005";  // Rewarded Interstitial



    // ── Ad type constants ─────────────────────────────────────────────────────
    public static final int TYPE_REWARDED              = 0; // Rewarded Ad
    public static final int TYPE_REWARDED_INTERSTITIAL = 1; // Rewarded Interstitial Ad

    private static final boolean FORCE_TEST_ADS = false;

    private static final int MAX_RETRY               = 3;
    private static final int INTERSTITIAL_COUNTDOWN_SEC = 5; // segundos de cuenta atrás (Rewarded Interstitial)
    // ── Frequency capping ─────────────────────────────────────────────────────
    /** Tiempo mínimo entre anuncios reales (no aplica para los gratuitos tras fallo) */
    private static final long MIN_GAP_BETWEEN_ADS_MS = 45_000L;
    // Preload storage — keyed by ad unit ID
    static final HashMap<String, RewardedAd>            preloadedRewarded         = new HashMap<>();
    static final HashMap<String, RewardedInterstitialAd> preloadedRewInterstitial = new HashMap<>();
    static final HashMap<String, Boolean>                loadingStates             = new HashMap<>();
    static final HashMap<String, Integer>                retryCounts               = new HashMap<>();
    private static final HashMap<String, Integer>                adTypes                   = new HashMap<>();
    private static final HashMap<String, Boolean>                isShowingStates           = new HashMap<>();
    // Tracks whether the reward was already granted per ad unit (prevents double-granting)
    private static final HashMap<String, Boolean> rewardGivenStates = new HashMap<>();
    /** Timestamp (elapsedRealtime) del último anuncio real mostrado */
    static long lastAdMs = 0L;
    /** Evita apilar múltiples diálogos opt-in. */
    private static boolean promptShowing = false;
    final Activity   activity;
    private final String     adUnitId;
    private final Runnable   rewardAction;
    private final int        adType;
    private Runnable cancelAction;
    /** Constructor for Rewarded ads (TYPE_REWARDED). */
    public AdMobRewardHelper(Activity activity, String adUnitId, Runnable rewardAction) {
        this(activity, adUnitId, rewardAction, TYPE_REWARDED);
    }
    /**
     * Any adType other than TYPE_REWARDED_INTERSTITIAL is handled as a Rewarded ad.
     */
    public AdMobRewardHelper(Activity activity, String adUnitId, Runnable rewardAction, int adType) {
        this.activity     = activity;
        this.adUnitId     = adUnitId;
        this.rewardAction = rewardAction;
        this.adType       = adType;
    }

    // ── Static preload API ────────────────────────────────────────────────────

    /**
     * Stores ad type, then requests a consent info update before loading.
     */
    public static void initAndPreload(Activity activity, String adUnitId, int adType) {
        // The type is recorded even when the method returns early, so later single-argument
        // preload calls use it.
        adTypes.put(adUnitId, adType);
        // Ya disponible o cargándose → no repetir
        boolean alreadyReady = (adType == TYPE_REWARDED_INTERSTITIAL)
                ? preloadedRewInterstitial.containsKey(adUnitId)
                : preloadedRewarded.containsKey(adUnitId);
        if (alreadyReady || Boolean.TRUE.equals(loadingStates.get(adUnitId))) return;
        // Reset retry counter for a fresh initialization attempt
        retryCounts.put(adUnitId, 0);

        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        ConsentInformation consentInfo = UserMessagingPlatform.getConsentInformation(activity);
        consentInfo.requestConsentInfoUpdate(activity, params,
                () -> {
                    // Load and show the consent form if required; preload once it is dismissed.
                    ConsentForm.OnConsentFormDismissedListener dismissListener = formError -> {
                        // Loads only if consent allows requests once the form step ends, whether
                        // or not it reported an error.
                        if (consentInfo.canRequestAds()) preload(activity, adUnitId, adType);
                    };
                    // If ads can already be requested, the form step is skipped and the listener
                    // is called directly with no error.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, dismissListener);
                },
                formError -> {
                    // Even when the consent update fails, loading still goes ahead if the current
                    // consent state allows ad requests.
                    if (consentInfo.canRequestAds()) preload(activity, adUnitId, adType);
                }
        );
    }

    /** Backward-compatible single-arg overload (assumes TYPE_REWARDED). */
    public static void initAndPreload(Activity activity, String adUnitId) {
        initAndPreload(activity, adUnitId, TYPE_REWARDED);
    }

    /** Shows the privacy options form; errors from the form are ignored. */
    public static void showPrivacySettings(Activity activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {});
    }

    /** The privacy options form was closed; its errors are ignored, as in showPrivacySettings. */
    static void onPrivacyFormDismissed(FormError formError) {
    }

    /**
     * Allows preload again after the retry limit stopped it.
     */
    public static void resetRetry(String adUnitId) {
        retryCounts.put(adUnitId, 0);
    }

    /* Exponential backoff: 2s, 4s … → caps at MAX_RETRY_DELAY_MS.
       After MAX_RETRY quick failures, retry is no longer scheduled. */
    private static final long MAX_RETRY_DELAY_MS = 30_000L;
    /** Schedules a delayed preload on the main thread. */
    static void scheduleRetry(Activity activity, String adUnitId, int adType) {
        int retry = retryCounts.containsKey(adUnitId) ? retryCounts.get(adUnitId) : 0;
        retry++;
        retryCounts.put(adUnitId, retry);
        // Once a unit has failed MAX_RETRY (3) times, no more retries are scheduled, and preload
        // also refuses that unit until its count is reset. With these values the delays are 2 s
        // after the first failure and 4 s after the second, so the 30 s cap is never reached.
        if (retry >= MAX_RETRY) return;
        // Exponential backoff: 2s, 4s … capped at MAX_RETRY_DELAY_MS
        long delay = Math.min((long) Math.pow(2, retry) * 1_000L, MAX_RETRY_DELAY_MS);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(() -> preload(activity, adUnitId, adType), delay);
    }

// region Core logic

    /** Fluent setter — wires an optional cancel callback. */
    public AdMobRewardHelper onCancel(Runnable cancel) {
        this.cancelAction = cancel;
        return this;
    }

    public void showAd() {
        // promptShowing is global, so an open prompt for any unit blocks every other request. Each
        // refusal here still runs the cancel callback.
        if (!isActivityUsable() || Boolean.TRUE.equals(isShowingStates.get(adUnitId)) || promptShowing) { fireCancel(); return; }

        // Resetea el flag de recompensa ANTES de cualquier camino de recompensa.
        rewardGivenStates.put(adUnitId, false);
        // Sin anuncio listo → recompensar igualmente y recargar.
        if (!isAdReady()) {
            // With no ad ready, the user is rewarded at once and a load is started for next time.
            handleAdNotReady(adType);
            return;
        }
        // Frequency-capping: si se mostró un anuncio hace menos de MIN_GAP_BETWEEN_ADS_MS,
        // se otorga la recompensa sin anuncio.
        long nowMs = SystemClock.elapsedRealtime();
        // lastAdMs is shared by every ad unit, and 0 means no real ad has been shown in this
        // process yet. Example: an ad shown at 100 000 ms and a request at 130 000 ms gives a 30
        // 000 ms gap, which is under 45 000, so the reward is granted without an ad.
        if (lastAdMs != 0L && (nowMs - lastAdMs) < MIN_GAP_BETWEEN_ADS_MS) {
            grantFreeReward();
            return;
        }
        showOptInPrompt();
    }

    private boolean isAdReady() {
        return adType == TYPE_REWARDED_INTERSTITIAL ? preloadedRewInterstitial.containsKey(adUnitId) : preloadedRewarded.containsKey(adUnitId);
    }

    private void grantFreeReward() {
        grantRewardOnce();
    }

    private void handleAdNotReady(int type) {
        grantRewardOnce();
        preload(activity, adUnitId, type);
    }

    void fireCancel() {
        // Does nothing when no cancel callback is set. Exceptions thrown by the callback are
        // swallowed.
        if (cancelAction != null) try { cancelAction.run(); } catch (Exception ignored) {}
    }

    boolean isActivityUsable() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Muestra un diálogo opt-in antes de lanzar el anuncio.
     *
     * Reglas:
     *  • Rewarded Interstitial: mensaje opcional, botón "skip" y cuenta atrás.
     *  • Rewarded: mensaje de desbloqueo y botón "not now".
     *  • Sólo se responde una vez; rechazar, cancelar o cerrar sin responder dispara cancelAction.
     */
    private void showOptInPrompt() {
        boolean isOptional = (adType == TYPE_REWARDED_INTERSTITIAL);
        // Evita responder dos veces (botón + cancel + dismiss)
        final boolean[] answered = {false};
        promptShowing = true;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity).setTitle(R.string.ad_prompt_title).setMessage(isOptional ? R.string.ad_prompt_message_optional : R.string.ad_prompt_message_unlock).setCancelable(true);

        builder.setOnCancelListener((DialogInterface dialog) -> {
            if (answered[0]) return;
            answered[0] = true;
            fireCancel();
        });
        // Sólo el diálogo opcional (Rewarded Interstitial) tiene cuenta atrás
        final CountDownTimer[] timerRef = {null};

        builder.setPositiveButton(R.string.ad_prompt_watch, (DialogInterface dialog, int which) -> {
            if (answered[0]) return;
            answered[0] = true;
            startAd();
        });
        builder.setNegativeButton(isOptional ? R.string.ad_prompt_skip : R.string.ad_prompt_not_now, (DialogInterface dialog, int which) -> {
            if (answered[0]) return;
            answered[0] = true;
            fireCancel();
        });

        // The dismiss listener also runs after a button press. The answered flag keeps it from
        // cancelling after "watch". It is the only place that clears promptShowing once the dialog
        // has been shown.
        builder.setOnDismissListener((DialogInterface dialog) -> {
            promptShowing = false;
            CountDownTimer timer = timerRef[0];
            if (timer != null) timer.cancel();
            if (!answered[0]) {
                answered[0] = true;
                fireCancel();
            }
        });

        AlertDialog d;
        try {
            d = builder.create();
            d.show();
        } catch (Exception ignored) {
            promptShowing = false;
            fireCancel();
            return;
        }

        // The countdown starts only after show() has succeeded. Dismissal cancels it through
        // timerRef.
        if (isOptional) { AdCountdownTimer timer = new AdCountdownTimer(this, d, answered); timerRef[0] = timer; timer.start(); }
    }

// endregion

// region Reward display

    private void showRewarded() {
        // remove() takes the ad out of the pool so it can never be shown twice. A null here means
        // the pool emptied after the prompt opened, and the user is rewarded anyway.
        RewardedAd ad = preloadedRewarded.remove(adUnitId);
        if (ad == null) { handleAdNotReady(TYPE_REWARDED); return; }

        isShowingStates.put(adUnitId, true);
        // Set before show(), so an ad whose show throws still counts toward the frequency gap.
        lastAdMs = SystemClock.elapsedRealtime();
        ad.setFullScreenContentCallback(new AdMobRewardCallback(this, TYPE_REWARDED));
        try {
            // The reward goes through grantRewardOnce, so a later finishAdCycle cannot grant it a
            // second time.
            ad.show(activity, (RewardItem rewardItem) -> grantRewardOnce());
        } catch (Exception e) {
            finishAdCycle(TYPE_REWARDED, true); // show falló tras haber consumido el anuncio → reintenta precarga y recompensa
        }
    }

    private void showRewardedInterstitial() {
        RewardedInterstitialAd ad = preloadedRewInterstitial.remove(adUnitId);
        if (ad == null) { handleAdNotReady(TYPE_REWARDED_INTERSTITIAL); return; }

        isShowingStates.put(adUnitId, true);
        lastAdMs = SystemClock.elapsedRealtime();
        ad.setFullScreenContentCallback(new AdMobRewardCallback(this, TYPE_REWARDED_INTERSTITIAL));
        try {
            ad.show(activity, (RewardItem rewardItem) -> grantRewardOnce());
        } catch (Exception e) {
            finishAdCycle(TYPE_REWARDED_INTERSTITIAL, true); // show falló tras haber consumido el anuncio → reintenta precarga y recompensa
        }
    }

    void startAd() {
        // Checked again because the activity may have closed while the prompt was open.
        if (!isActivityUsable()) { fireCancel(); return; }
        if (adType == TYPE_REWARDED_INTERSTITIAL) showRewardedInterstitial();
        else showRewarded();
    }

    /**
     * Clears the showing and loading flags and the retry count first, so the preload 2 s later is
     * not blocked by stale state. With grantReward false, cancel fires only if no reward was given
     * in this cycle.
     */
    void finishAdCycle(int type, boolean grantReward) {
        isShowingStates.put(adUnitId, false);
        loadingStates.put(adUnitId, false);
        retryCounts.put(adUnitId, 0);
        new Handler(Looper.getMainLooper()).postDelayed(() -> preload(activity, adUnitId, type), 2000);
        if (grantReward) {
            grantFreeReward();
        } else if (!Boolean.TRUE.equals(rewardGivenStates.get(adUnitId))) {
            fireCancel();
        }
    }

    /**
     * The flag is static and keyed by ad unit, so all helpers for the same unit share one grant
     * per cycle. showAd resets it to false.
     */
    void grantRewardOnce() {
        if (!Boolean.TRUE.equals(rewardGivenStates.get(adUnitId))) {
            rewardGivenStates.put(adUnitId, true);
            rewardAction.run();
        }
    }

    // endregion

    // ── Static preload engine ─────────────────────────────────────────────────

    /** Proactive background preload (uses stored adType). */
    public static void preload(Activity activity, String adUnitId) {
        // Falls back to Rewarded when initAndPreload never recorded a type for this unit.
        int type = adTypes.containsKey(adUnitId) ? adTypes.get(adUnitId) : TYPE_REWARDED;
        preload(activity, adUnitId, type);
    }

    /** Proactive background preload with explicit type. */
    public static void preload(Activity activity, String adUnitId, int adType) {
        // The guards run in a fixed order: an in-flight load, a dead activity, an ad already
        // pooled, then an exhausted retry count. The loading flag is set before the asynchronous
        // load starts.
        if (Boolean.TRUE.equals(loadingStates.get(adUnitId))) return;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        boolean alreadyReady = (adType == TYPE_REWARDED_INTERSTITIAL) ? preloadedRewInterstitial.containsKey(adUnitId) : preloadedRewarded.containsKey(adUnitId);
        if (alreadyReady) return;
        if (retryCounts.containsKey(adUnitId) && retryCounts.get(adUnitId) >= MAX_RETRY) return;

        loadingStates.put(adUnitId, true);

        if (adType == TYPE_REWARDED_INTERSTITIAL) preloadRewardedInterstitial(activity, adUnitId);
        else preloadRewarded(activity, adUnitId);
    }

    /** Loads a Rewarded ad into the preload pool. */
    private static void preloadRewarded(Activity activity, String adUnitId) {
        RewardedAd.load(activity, adUnitId, new AdRequest.Builder().build(),
                new RewardedAdCallback(activity, adUnitId));
    }

    /** Loads a Rewarded Interstitial ad into the preload pool. */
    private static void preloadRewardedInterstitial(Activity activity, String adUnitId) {
        RewardedInterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(),
                new RewardedAdLoadCallback2(activity, adUnitId));
    }
}
