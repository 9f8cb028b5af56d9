/*
 * Serves as a base for dialog fragments whose subclasses supply the layout, title choice, enter
 * animation, dim amount and cancelability through abstract methods. onCreateView captures display
 * metrics and inflates the layout, onViewCreated passes the view to viewCreated and plays the
 * enter animation, and onStart styles the window and sets its width. show and dismiss share the
 * isShown flag under DIALOG_LOCK. After state is saved, reflection calls noteStateNotSaved on the
 * host activity's "mFragments" object, and getViewById caches lookups until the view is destroyed.
 */
package com.quavirix.asjahsjeiuti.basesgegh

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.lang.reflect.Field
import java.lang.reflect.Method

abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Assigned only after viewCreated returns, so subclasses must not read it inside viewCreated.
     */
    lateinit var rootView: View
    var width: Int = 0
    var widthScale = 1f
    /**
     * Set in onCreateView; onStart dereferences it with !!, so it relies on onCreateView having
     * run first.
     */
    var dm: DisplayMetrics? = null
    var mDialogListener: DialogListener? = null
    private var isShown: Boolean = false
    
    fun setOnDialogListener(listener: DialogListener?) {
        this.mDialogListener = listener
    }
    
    interface DialogListener {
        fun onDismiss()

        fun onConfirm()

        fun onInput(vararg input: String)
        
        fun onCancel()
    }

    abstract fun getLayoutId(): Int

    abstract fun viewCreated(view: View?, savedInstanceState: Bundle?)

    abstract fun initViews()
    
    abstract fun getGravity(): Int
    
    abstract fun getYOffset(): Int
    
    abstract fun getXOffset(): Int
    
    abstract fun getAnimIn(): Int
    
    abstract fun getAnimOut(): Int
    
    abstract fun getDimAmount(): Float

    abstract fun dimAmountIsZero(): Boolean
    
    abstract fun hasTitle(): Boolean
    
    abstract override fun isCancelable(): Boolean

    /**
     * Uses dismissAllowingStateLoss, so a call made after the host has saved its state does not
     * fail for that reason; isShown is cleared on both paths.
     */
    override fun dismiss() {

        synchronized(DIALOG_LOCK) {
            try {
                super.dismissAllowingStateLoss()
                isShown = false
            } catch (ignored: Exception) {
                // Dismissal throws when the fragment is no longer attached, so it is not shown.
                isShown = false
            }
        }
    }
    
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShown = false
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The no-title feature is requested here because the dialog's content has not been set yet
        // at this point.
        if (!hasTitle() && dialog != null) {
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        // activity!! throws if the fragment is not attached to an activity.
        dm = activity!!.resources.displayMetrics
        
        // A layout id of 0 is rejected with an exception before anything is inflated.
        if (getLayoutId() == 0) {
            throw RuntimeException("需要设置布局文件")
        }
        return inflater.inflate(getLayoutId(), container, false)
    }
    
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        invokeFragmentManagerNoteStateNotSaved()
    }
    
    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val window = dialog!!.window
            if (window != null) {
                // An alpha of zero makes the window background transparent, so only the inflated
                // layout is drawn.
                window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
                window.setDimAmount(getDimAmount())
                // a width scale of 0 keeps the window at wrap_content width. For example,
                // widthPixels 1080 and scale 0.8 give a width of 864.
                width = if (widthScale == 0f) WindowManager.LayoutParams.WRAP_CONTENT else (dm!!.widthPixels * widthScale).toInt()
                val params = window.attributes
                params.width = width
                window.attributes = params
            }
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.viewCreated(view, savedInstanceState)
        rootView = view
        // The animation plays only when getAnimIn returns a non-zero resource id.
        if (getAnimIn() != 0) {
            rootView.startAnimation(AnimationUtils.loadAnimation(activity, getAnimIn()))
        }
    }
    
    /**
     * Searches the instance's class and then each superclass, stopping before Object, and returns
     * the first declared method with that name and those parameter types. It returns null if none
     * matches, and private matches are not made accessible.
     */
    open fun getDeclaredMethod(instance: Any, methodName: String, vararg parameterTypes: Class<*>): Method? {

        var cls: Class<*>
        var method: Method? = null
        cls = instance.javaClass
        // get declared method from superclass as well
        while (cls != Any::class.java) {
            try {
                method = cls.getDeclaredMethod(
                        methodName, *parameterTypes)
                break
            } catch (e: Exception) {
                cls = cls.superclass!!
            }

        }
        return method
    }
    
    @Throws(NoSuchFieldException::class)
    open fun prepareField(cls: Class<*>, fieldName: String): Field {
        return try {
            val field = cls.getDeclaredField(fieldName)
            field.isAccessible = true
            field
        } finally {
            cls.superclass
        }
    }
    
    fun show(manager: FragmentManager) {
        setCancelable(isCancelable())
        synchronized(DIALOG_LOCK) {
            // While isShown is true, show does nothing and leaves the visible dialog in place;
            // dismissing it, in code or by the user, resets it.
            if (isShown) {
                return
            }
            val ft = manager.beginTransaction()
            // Removes any earlier addition of this instance in its own transaction before deciding
            // whether to add it again.
            ft.remove(this).commitAllowingStateLoss()

            try {
                // If the fragment is still added, it is dismissed first, and isAdded is then
                // checked again before adding.
                if (isAdded) {
                    dismiss()
                }

                if (!isAdded) {
                    val transaction = manager.beginTransaction()
                    transaction.add(this,"BaseDialogFragment")
                    transaction.commitAllowingStateLoss()
                    // Set right after committing, even though the transaction is applied later.
                    isShown = true
                }
            } catch (ignored: Exception) {
                isShown = false
            }

        }
    }
    
    /**
     * Removes the fragment found under this fragment's own tag and records that transaction on the
     * back stack, then delegates to show.
     */
    fun showDialog(fragmentManager: FragmentManager) {
        val ft = fragmentManager.beginTransaction()
        val prev = fragmentManager.findFragmentByTag(tag)
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        ft.commitAllowingStateLoss()
        this@BaseDialogFragment.show(fragmentManager)
    }
    
    /**
     * Cached by the first successful lookup, so later calls invoke the method directly.
     */
    var fragmentMgr: Any? = null

    var noteStateNotSavedMethod: Method? = null

    /** Simple names of the activity classes searched for the "mFragments" field. */
    val activityClassName = arrayOf("Activity", "FragmentActivity")

    /**
     * Invokes noteStateNotSaved() on the "mFragments" field through reflection.
     * Any failure is ignored.
     */
    open fun invokeFragmentManagerNoteStateNotSaved() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return
        }

        // Fast path: both cached values are present, so no class walk is repeated.
        if (noteStateNotSavedMethod != null && fragmentMgr != null) {
            try {
                noteStateNotSavedMethod!!.invoke(fragmentMgr)
            } catch (ex: Exception) {
            }

            return
        }

        try {
            var cls: Class<*>
            cls = activity!!.javaClass
            // Walks up the host activity's classes until one named Activity or FragmentActivity;
            // running past the top throws, and the catch below swallows it.
            do {
                cls = cls.superclass!!
            } while ((activityClassName[0] != cls.simpleName && activityClassName[1] != cls.simpleName))

            // try to get instance of the field "mFragments"
            val fieldFragmentMgr = prepareField(cls, "mFragments")
            if (fieldFragmentMgr != null) {
                fragmentMgr = fieldFragmentMgr.get(activity)
                // Searched on the runtime class of the object read from the field, with no
                // parameter types.
                noteStateNotSavedMethod = fragmentMgr?.let { getDeclaredMethod(it, "noteStateNotSaved") }
                if (noteStateNotSavedMethod != null) {
                    noteStateNotSavedMethod!!.invoke(fragmentMgr)
                }
            }
        } catch (ex: Exception) {
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here keeps getViewById from returning views of a destroyed hierarchy.
        clearViews()
    }

    open fun clearViews() {
        viewCache.clear()
    }

    protected val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Checks the cache first, then calls findViewById on the fragment's view. Misses are not
     * cached, so a later call tries again. It returns null when the view does not exist.
     */
    open fun getViewById(resId: Int): View? {
        val cache = viewCache
        var value: View? = cache[resId]
        if (value == null) {
            if (view != null) {
                value = view!!.findViewById(resId)
                if (value != null) {
                    cache[resId] = value
                }
            }
        }
        return value
    }

    /**
     * Each instance has its own lock, so only show and dismiss calls on the same dialog are
     * serialized.
     */
    private val DIALOG_LOCK = Any()

}
