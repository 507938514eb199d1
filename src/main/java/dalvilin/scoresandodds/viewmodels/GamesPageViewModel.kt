/*
 * Supplies the games page with a header ad, fetched in two chained network steps unless local
 * storage marks the user as premium. At construction, one Retrofit client asks for a region ad
 * segment ID. When that LiveData gets a value, switchMap asks a second client for the ad with that
 * ID and exposes the result as gameHeaderAd. The segment step posts only on success, so a failure,
 * a null body or a premium user leaves the chain without a value.
 */
package dalvilin.scoresandodds.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap

import dalvilin.scoresandodds.util.LocalStorage
import dalvilin.sportsdata.model.GameHeaderAd
import dalvilin.sportsdata.network.APIIPLocationClient
import dalvilin.sportsdata.network.RestClient
import dalvilin.sportsdata.network.services.GamesService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GamesPageViewModel(application: Application) : AndroidViewModel(application) {

    private val gamesService: GamesService
    private val gamesIPService: GamesService
    private val localStorage: LocalStorage
    private val regionAdSegmentID: LiveData<Int>

    var gameHeaderAd: LiveData<GameHeaderAd>

    init {
        this.gamesService = RestClient.getRetrofit(application).create(GamesService::class.java)
        this.gamesIPService = APIIPLocationClient.getRetrofit(application).create(GamesService::class.java)
        this.localStorage = LocalStorage.from(application)

        // The getter reads localStorage and gamesIPService, so it must run after both are assigned
        // above. Each read of it starts a fresh request.
        this.regionAdSegmentID = this.regionAdSegment
        // Load the header ad once the region ad segment is known
        this.gameHeaderAd = this.regionAdSegmentID.switchMap(
        ) { this.getGameHeaderAd(it) }
    }

    private val regionAdSegment: LiveData<Int>
        get() {
            val data = MutableLiveData<Int>()
            if (!this.localStorage.isPremium()) {
                this.gamesIPService.regionAdSegment.enqueue(object : Callback<Int> {
                    override fun onResponse(call: Call<Int>, response: Response<Int>) {
                        val segmentID = response.body()
                        if (segmentID != null) {
                            // Retrofit on Android runs callbacks on the main thread, which setting
                            // value directly requires.
                            data.value = segmentID
                        }
                    }

                    override fun onFailure(call: Call<Int>, t: Throwable) {
                    }
                })
            }
            return data
        }

    private fun getGameHeaderAd(segmentID: Int): LiveData<GameHeaderAd> {
        val data = MutableLiveData<GameHeaderAd>()
        if (!this.localStorage.isPremium()) {
            this.gamesService.getGameHeaderAd(segmentID).enqueue(object : Callback<GameHeaderAd> {
                override fun onResponse(
                    call: Call<GameHeaderAd>,
                    response: Response<GameHeaderAd>
                ) {
                    val ad = response.body()
                    if (ad != null) {
                        // The flag is derived on the client and is true only when adType is 2.
                        ad.isSBAppAd = ad.adType == 2
                    }

                    // An ad without a positive ID counts as no ad
                    val isValidAd = ad != null && ad.adID > 0
                    // Unlike the segment step, an invalid ad still posts null. For example, adID 0
                    // yields null while adID 7 yields the ad.
                    data.value = if (isValidAd) ad else null
                }

                override fun onFailure(call: Call<GameHeaderAd>, t: Throwable) {
                }
            })
        }
        return data
    }
}
