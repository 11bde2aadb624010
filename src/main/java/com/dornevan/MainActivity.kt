/*
 * MainActivity hosts a ViewPager2 inside a ColorTabBar that moves the pager and an optional fade
 * overlay into a Compose host. It sets the window to draw edge to edge with bar icon colours that
 * follow night mode. Firebase Realtime Database drives two checks: a child listener on "update"
 * starts a one-shot version check in UpdateCheckListener, and a single read of "app_control" can
 * lock the app behind a non-cancelable exit dialog. onCreate must inflate the layout, then run
 * initialize, then initializeLogic, because the later steps read the lateinit views set earlier.
 */
package com.dornevan

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.FirebaseApp
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.FirebaseMessaging

import app.ui.glassbar.ColorTabBar
import util.Coroutines

import java.util.Random

class MainActivity : AppCompatActivity() {

    /**
     * Set by the first back press and cleared by a Handler post 2000 ms later; while it is true,
     * the next back press calls finishAffinity.
     */
    private var doubleBackToExitPressedOnce = false
    
    /**
     * Multiplies by display density and truncates toward zero, so 8 dp at density 2.75 gives 22
     * px; getDip below keeps the fraction instead.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

	private lateinit var _app_bar: AppBarLayout
	private lateinit var _coordinator: CoordinatorLayout
	private lateinit var _toolbar: MaterialToolbar
    private lateinit var viewpager1: ViewPager2
    private lateinit var linear1: LinearLayout
    private lateinit var compose_root: ColorTabBar

    private val _firebase: FirebaseDatabase = FirebaseDatabase.getInstance()
    
    
    /**
     * Kept in a field so onDestroy can remove this exact listener from `update`.
     */
    private var _update_child_listener: ChildEventListener? = null
    
    private var appList = ArrayList<String>()
    private var list: MutableList<Any> = mutableListOf()
    private var iconList: MutableList<Any> = mutableListOf()
    private var op = Intent()
    
    private val update: DatabaseReference = _firebase.getReference("update")
    
    private fun initialize(savedInstanceState: android.os.Bundle?) {
		_app_bar = findViewById<AppBarLayout>(R.id._app_bar)!!
		_coordinator = findViewById<CoordinatorLayout>(R.id._coordinator)!!
		_toolbar = findViewById<MaterialToolbar>(R.id._toolbar)!!
		setSupportActionBar(_toolbar)
		supportActionBar!!.setDisplayHomeAsUpEnabled(true)
		supportActionBar!!.setHomeButtonEnabled(true)
		_toolbar.setNavigationOnClickListener { _ -> onBackPressed() }
		viewpager1 = findViewById<ViewPager2>(R.id.viewpager1)!!
		linear1 = findViewById<LinearLayout>(R.id.linear1)!!

		// The pager must be bound here before pagerView is read below. Tab clicks jump without
		// smooth scrolling, and the page callback in initializeLogic writes selectedTab back, so
		// the tabs and pages stay in step in both directions.
		compose_root = ColorTabBar(this).apply {
			setViewPager(viewpager1)
			setOnTabSelectedListener { pos -> viewpager1.setCurrentItem(pos, false) }
		}
		// -1 is MATCH_PARENT, so the tab bar covers the whole coordinator.
		_coordinator.addView(compose_root, CoordinatorLayout.LayoutParams(-1, -1))
		val bottomFaded: View? = findViewById(R.id.bottomFaded)

		// Move the pager and the bottom fade into the tab bar, which hosts them in Compose
		val pagerView = compose_root.pagerView
			?: throw IllegalStateException("Call setViewPager() before buildUI()")
		(pagerView.parent as? ViewGroup)?.removeView(pagerView)
		// An Android view can have only one parent, so each view is detached before the tab bar
		// takes it. The fade overlay is made non-clickable and non-focusable so it does not take
		// touches or focus. If the layout has no bottomFaded view, only the pager moves.
		if (bottomFaded != null) {
			bottomFaded.isClickable = false
			bottomFaded.isFocusable = false
			(bottomFaded.parent as? ViewGroup)?.removeView(bottomFaded)
			compose_root.secondaryView = bottomFaded
		}
		// The ComposeView fills the tab bar, and BgHost receives both the tab bar and the already
		// detached pager.
		compose_root.addView(
			ComposeView(compose_root.context).apply {
				setContent {
					BgHost(
						tabBar = compose_root,
						viewPager = pagerView
					)
				}
			},
			FrameLayout.LayoutParams(-1, -1)
		)


		// Only the left and right system bar insets become padding. Top and bottom stay 0, so
		// content runs under the status and navigation bars. The insets are returned unconsumed so
		// child views still receive them.
		ViewCompat.setOnApplyWindowInsetsListener(_coordinator) { view, insets ->

			val systemBarInsets =
				insets.getInsets(WindowInsetsCompat.Type.systemBars())

			view.setPadding(systemBarInsets.left, 0, systemBarInsets.right, 0)

			insets
		}

		// onChildAdded fires once for each existing child when the listener is attached, and again
		// for each later child. Each call starts its own one-shot read handled by a fresh
		// UpdateCheckListener.
		_update_child_listener = object : ChildEventListener {
			override fun onChildAdded(_param1: DataSnapshot, _param2: String?) {
				val _childKey = _param1.key
				val _childValue = _param1.getValue(object : GenericTypeIndicator<HashMap<String, Any>?>() {})

					// Reads the "update" child of the "update" node, so the version data sits one
					// level below the node being watched.
					FirebaseDatabase.getInstance().getReference("update").child("update").addListenerForSingleValueEvent(UpdateCheckListener(this@MainActivity))

			}

			override fun onChildChanged(_param1: DataSnapshot, _param2: String?) {
				val _childKey = _param1.key
				val _childValue = _param1.getValue(object : GenericTypeIndicator<HashMap<String, Any>?>() {})
			}

			override fun onChildMoved(_param1: DataSnapshot, _param2: String?) {
				
			}

			override fun onChildRemoved(_param1: DataSnapshot) {
				val _childKey = _param1.key
				val _childValue = _param1.getValue(object : GenericTypeIndicator<HashMap<String, Any>?>() {})
			}

			override fun onCancelled(_param1: DatabaseError) {
				val _errorCode = _param1.code
				val _errorMessage = _param1.message
			}
		}
		// Attached once per onCreate; onDestroy detaches it.
		update.addChildEventListener(_update_child_listener!!)
	}

    private fun initializeLogic() {
        
        val adapter = FFragmentAdapter(this)
        viewpager1.setAdapter(adapter)
        
        // Swiping is off, so pages change only through the tab bar.
        viewpager1.setUserInputEnabled(false)
        viewpager1.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Fires for programmatic page changes too, which keeps the tab highlight matching
                // the current page.
                compose_root.selectedTab = position
            }
        })
        // The completion listener is empty, so the app does not act on whether the topic
        // subscription succeeded.
        FirebaseMessaging.getInstance().subscribeToTopic("all_users")
            .addOnCompleteListener { }
            // The toolbar stays the support action bar but is hidden from view.
            supportActionBar!!.hide()
            
            // Masks uiMode to its night bits; only UI_MODE_NIGHT_YES counts as night, and "not
            // set" is treated as day.
            val isNightMode = (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
        android.content.res.Configuration.UI_MODE_NIGHT_YES

			// The translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added,
			// because the window only applies statusBarColor and navigationBarColor when it draws
			// the bar backgrounds itself.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
			window.statusBarColor = Color.TRANSPARENT
			window.navigationBarColor = Color.TRANSPARENT

			if (Build.VERSION.SDK_INT >= 29) {
				// From API 29 the system can add a contrast scrim behind the navigation bar;
				// turning that off keeps the transparent colour fully transparent.
				window.isNavigationBarContrastEnforced = false
			}

			// Draw edge to edge; bar icons are dark in day mode and light in night mode
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				
				window.setDecorFitsSystemWindows(false)

				val controller = window.insetsController
				if (controller != null) {
					if (isNightMode) {
						// setSystemBarsAppearance takes (value, mask). Here the value is 0 with
						// both light bits in the mask, which clears them and gives light icons;
						// the day branch sets both bits, which gives dark icons.
						controller.setSystemBarsAppearance(0,
							WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or
							WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
						)
					} else {
						controller.setSystemBarsAppearance(
							WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or
							WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
							WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or
							WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
						)
					}
				}
			} else {
				
				// Pre-R path using legacy flags. The light navigation bar flag exists only from
				// API 26, hence the O check.
				var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
							View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
				}

				if (isNightMode) {
					
					// ANDing with the inverted bits removes both light flags and keeps the two
					// layout flags, so night mode shows light icons on both bars.
					flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and
								View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
				}

				window.decorView.systemUiVisibility = flags
			}


            // Blocks the app unless the service is active or this device is on the allowed list
            FirebaseDatabase.getInstance().getReference("app_control")
                .addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) {
                        // A missing app_control node means no gating, so the app runs normally.
                        if (!snapshot.exists()) {
                            Log.d("APP_CONTROL", "app_control node does not exist")
                            return
                        }

                        val isServiceActive = snapshot.child("service_active").getValue(Boolean::class.java)
                        Log.d("APP_CONTROL", "service_active = $isServiceActive")

                        // Only an explicit true counts as active; a missing value reads as null
                        // and leads to the allow-list check.
                        if (isServiceActive != true) {
                            var androidId = Settings.Secure.getString(
                                contentResolver,
                                Settings.Secure.ANDROID_ID
                            )

                            Log.d("APP_CONTROL", "Raw ANDROID_ID = $androidId")
                            // Lowercased and trimmed so the ID matches keys under allowed_users
                            // written in that form. The key must hold boolean true to grant
                            // access.
                            androidId = androidId?.lowercase()?.trim()
                            Log.d("APP_CONTROL", "Normalized ANDROID_ID = $androidId")

                            val isAllowedUser = snapshot
                                .child("allowed_users")
                                .child(androidId)
                                .getValue(Boolean::class.java)

                            Log.d("APP_CONTROL", "isAllowedUser = $isAllowedUser")

                            if (isAllowedUser != true) {
                                Log.d("APP_CONTROL", "Blocked: service OFF & user not allowed")

                                // The read completes asynchronously and may arrive after the
                                // activity has closed, and a dialog cannot be shown on a finishing
                                // or destroyed activity.
                                if (!isFinishing && !isDestroyed) {
                                    // The dialog cannot be cancelled, so its only way out is the
                                    // exit button, which finishes this activity.
                                    MaterialAlertDialogBuilder(
										ContextThemeWrapper(
											this@MainActivity,
											R.style.AppTheme_DialogOverlay
										)
									)
										.setTitle(SketchApplication.str(R.string.app_stopped))
										.setMessage(SketchApplication.str(R.string.server_is_currently_down_please_try))
                                        .setCancelable(false)
                                        .setPositiveButton(
											SketchApplication.str(R.string.exit)
										) { _, _ -> finish() }
                                        .create()
                                        .apply {
                                            show()
                                            // The button colour is set after show() because
                                            // AlertDialog creates its buttons only when the dialog
                                            // is built on first show.
                                            getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.dialog_btn_positive))
                                        }
                                }
                            } else {
                                Log.d("APP_CONTROL", "Tester allowed → app access granted")
                            }
                        } else {
                            Log.d("APP_CONTROL", "Service is ON → app allowed")
                        }
                    }

                    // A failed read blocks the app with the same kind of exit dialog, so the app
                    // does not keep running while access is unchecked.
                    override fun onCancelled(error: DatabaseError) {
                        Log.e("APP_CONTROL", "Firebase error: ${error.message}")

                        if (!isFinishing && !isDestroyed) {
                            MaterialAlertDialogBuilder(ContextThemeWrapper(
                        this@MainActivity,
						R.style.AppTheme_DialogOverlay
                    ))
                                .setTitle(SketchApplication.str(R.string.connection_error))
                                .setMessage(SketchApplication.str(R.string.unable_to_verify_service_status))
                                .setCancelable(false)
                                .setPositiveButton(SketchApplication.str(R.string.exit)) { _, _ -> finish() }
                                .create()
                                .apply {
                                    show()
                                    getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.dialog_btn_positive))
                                }
                        }
                    }
                })
            // onResume calls verify again, so at launch it runs twice: once here and once when the
            // activity resumes.
            LicenseManager.get(this).verify()
        RateUsBottomSheet.showIfNeeded(supportFragmentManager, this)
    }
    
    fun showMessage(_s: String) {
		Toast.makeText(applicationContext, _s, Toast.LENGTH_SHORT).show()
	}
    
    /**
     * Float result with no truncation, so 1 dp at density 2.75 gives 2.75.
     */
    fun getDip(_input: Int): Float {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input.toFloat(), resources.displayMetrics)
	}
	
	fun getDisplayWidthPixels(): Int {
		return resources.displayMetrics.widthPixels
	}
	
	fun getDisplayHeightPixels(): Int {
		return resources.displayMetrics.heightPixels
	}
    
    /**
     * getLocationInWindow gives coordinates relative to the window, not the screen; index 0 is x
     * and index 1 is y.
     */
    fun getLocationX(_v: View): Int {
		val _location = IntArray(2)
		_v.getLocationInWindow(_location)
		return _location[0]
	}
	
	fun getLocationY(_v: View): Int {
		val _location = IntArray(2)
		_v.getLocationInWindow(_location)
		return _location[1]
	}
    
    /**
     * Both bounds are inclusive. For min 3 and max 7, nextInt(5) yields 0 to 4, and adding 3 gives
     * 3 to 7. If max is below min, the bound is not positive and nextInt throws
     * IllegalArgumentException.
     */
    fun getRandom(_min: Int, _max: Int): Int {
		val random = Random()
		return random.nextInt(_max - _min + 1) + _min
	}
    
    /**
     * checkedItemPositions can keep entries whose value is false for items that were unchecked, so
     * only true values are collected, in ascending key order, as Doubles.
     */
    fun getCheckedItemPositionsToArray(_list: ListView): ArrayList<Double> {
		val _result = ArrayList<Double>()
		val _arr = _list.checkedItemPositions
		for (_iIdx in 0 until _arr.size()) {
			if (_arr.valueAt(_iIdx)) {
				_result.add(_arr.keyAt(_iIdx).toDouble())
			}
		}
		return _result
	}

    // A second back press within two seconds leaves the app
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            finishAffinity()
            return
        }
        doubleBackToExitPressedOnce = true
        Toast.makeText(applicationContext, SketchApplication.str(R.string.tap_back_again_to_exit), Toast.LENGTH_SHORT).show()
        // The no-argument Handler uses the calling thread's looper, which is the main thread here,
        // so the reset runs on the UI thread after 2 seconds.
        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000L)
    }
    
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
		super.onCreate(savedInstanceState)

		ThemeUtils.applyIfEnabled(this)
		setContentView(R.layout.main)
                Coroutines.setDecorFitsSystemWindows(this.window, false)
		// Must follow setContentView because initialize looks up views with findViewById and the
		// !! operator.
		initialize(savedInstanceState)
        FirebaseApp.initializeApp(this)
        initializeLogic()
	}
    
    override fun onStart() {
        super.onStart()
    }
    
    override fun onResume() {
        super.onResume()

        LicenseManager.get(this).verify()
    }

    
    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener stops update callbacks from reaching a destroyed activity and
        // starting new dialogs on it.
        _update_child_listener?.let { update.removeEventListener(it) }
        DnsChanger.shutdown()
    }

/**
 * Nested rather than inner, so it reaches the activity only through the reference passed in.
 */
class UpdateCheckListener(private val activity: MainActivity) : ValueEventListener {

    override fun onDataChange(snapshot: DataSnapshot) {
        // A missing node reads as null, and a scalar value is not a Map; either case ends the
        // check silently.
        if (snapshot.value !is Map<*, *>) return

        @Suppress("UNCHECKED_CAST")
        val updateInfo = snapshot.value as Map<String, Any>

        // A null versionName or an unknown package gives "", which normalizes to "" and compares
        // as version 0.
        val currentVersion = try {
            activity.packageManager
                .getPackageInfo(activity.packageName, PackageManager.GET_ACTIVITIES)
                .versionName.orEmpty()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }

        if (!updateInfo.containsKey("version")) return

        try {
            // Every character except digits and dots is removed, so "v1.2.3-beta" becomes "1.2.3".
            val serverVersionString =
                updateInfo["version"].toString().trim().replace(Regex("[^0-9.]"), "")

            val currentVersionNormalized =
                currentVersion.trim().replace(Regex("[^0-9.]"), "")

            // The dialog appears only when the server version is strictly newer; equal or older
            // versions return.
            if (compareVersions(serverVersionString, currentVersionNormalized) <= 0) return

 
            val dialog = AlertDialog.Builder(activity).create()
            val view = activity.layoutInflater.inflate(R.layout.update_dialog, null)
            dialog.setView(view)

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val llUpdate = view.findViewById<LinearLayout>(R.id.lin_update)
            val tvUpdate = view.findViewById<MaterialButton>(R.id.tv_update)!!
            val tvNo = view.findViewById<MaterialButton>(R.id.tv_no)!!
            val tvMessage = view.findViewById<TextView>(R.id.tv_message)!!
            val tvTitle = view.findViewById<TextView>(R.id.tv_title)!!

            // The update button's listener is given this object, the map and the dialog, which
            // lets it reach openLinkAndDismiss.
            tvUpdate.setOnClickListener(MultiClickListener2(this, updateInfo, dialog, 0))

            tvNo.setOnClickListener(DispatchClickListener(dialog, 0))

            try {
                // If "forced" is absent, the !! throws and the inner catch swallows it. The
                // message, title and button texts then keep their layout defaults, and the dialog
                // stays cancelable.
                val isForced = updateInfo["forced"]!!.toString() == "true"
                // A forced update can't be cancelled and hides the "no" button, so the user can
                // only press update.
                dialog.setCancelable(!isForced)
                tvNo.visibility = if (isForced) View.GONE else View.VISIBLE

                if (updateInfo.containsKey("message")) {
                    tvMessage.text = updateInfo["message"].toString()
                }

                if (updateInfo.containsKey("title")) {
                    tvTitle.text = updateInfo["title"].toString()
                }

                if (updateInfo.containsKey("buttonText")) {
                    tvUpdate.text = updateInfo["buttonText"].toString()
                }

                if (updateInfo.containsKey("noButtonText")) {
                    tvNo.text = updateInfo["noButtonText"].toString()
                }
            } catch (e: Exception) {
            }

            dialog.show()

        } catch (e: Exception) {
            Log.e("UpdateCheck", "Version parse error: ${e.message}")
        }
    }

    /**
     * The link opens only if the map has one, but the dialog is dismissed in either case.
     */
    fun openLinkAndDismiss(updateInfo: Map<String, Any>, dialog: AlertDialog) {
        if (updateInfo.containsKey("link")) {
            val browserIntent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(updateInfo["link"].toString())
            }
            activity.startActivity(browserIntent)
        }
        dialog.dismiss()
    }

    override fun onCancelled(error: DatabaseError) {}

    /**
     * Parts missing from one side, or parts that are not numbers, count as 0. For example, "1.10"
     * vs "1.9" compares [1,10] with [1,9] and is positive at index 1, and "1.2" vs "1.2.0" gives
     * 0.
     */
    private fun compareVersions(a: String, b: String): Int {
        val pa = a.split('.').map { it.toIntOrNull() ?: 0 }
        val pb = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val d = pa.getOrElse(i) { 0 }.compareTo(pb.getOrElse(i) { 0 })
            if (d != 0) return d
        }
        return 0
    }
}

    
}
