/*
 * A callback that receives a short-video bean, an integer action type and a no-argument function.
 */
package unnamed

import com.soldeza.ag.shortvideo.bean.ShotVideoBean

interface ShotVideoCallback {

    fun onShotVideoAction(shotVideoBean: ShotVideoBean, type: Int, invoke: () -> Unit)

}
