/*
 * Each subscription registers a launcher on the activity's result registry, launches it with the
 * given permissions, and in the callback unregisters it, emits one Result and completes.
 */
package app.permission

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

/** Asks the system for the permissions and emits one result: granted when all of them were. */
class PermissionRequester(private val activity: FragmentActivity) {
    class Result(val granted: Boolean)

    fun request(vararg permissions: String): Observable<Result> = Observable.create { emitter ->
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register(
            "permission_request", ActivityResultContracts.RequestMultiplePermissions()
        ) { results ->
            launcher.unregister()
            // An empty result map counts as not granted; otherwise every permission in it must be
            // true.
            emitter.onNext(Result(results.isNotEmpty() && results.values.all { it }))
            emitter.onComplete()
        }
        launcher.launch(arrayOf(*permissions))
    }
}
