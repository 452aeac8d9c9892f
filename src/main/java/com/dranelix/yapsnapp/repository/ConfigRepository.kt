/*
 * Keeps one app configuration in memory, filled from the network, a private file or built-in
 * defaults. Creating the repository starts an asynchronous fetch. A successful reply without a
 * fault code is written to disk as JSON and then made current. Until that reply arrives, the
 * configuration getter falls back first to the last saved file and then to an empty default, so
 * callers get a non-null value. Each change of the current configuration goes through
 * setConfiguration, which asks the application to update its API.
 */
package com.dranelix.yapsnapp.repository

import android.content.Context
import android.util.Log
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.datatype.YaPSNappConfiguration
import com.dranelix.yapsnapp.datatype.YaPSNappOAuthConfig
import com.dranelix.yapsnapp.datatype.YaPSNappServices
import com.google.gson.GsonBuilder
import java.io.FileNotFoundException
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class ConfigRepository() {
    /**
     * Only set through setConfiguration, which ignores null, so once filled it is never cleared.
     */
    private  var storedConfiguration: YaPSNappConfiguration? = null

    init{
        YaPSNappApplication.configApi.getConfiguration().enqueue(object : Callback<YaPSNappConfiguration> {
            override fun onFailure(call: Call<YaPSNappConfiguration>, t: Throwable) {
                Timber.e(t,"Error while retrieving configuration %s",call.request())
            }

            override fun onResponse(call: Call<YaPSNappConfiguration>, response: Response<YaPSNappConfiguration>) {
                if(response.isSuccessful){
                    Timber.d("Configuration retrieved")

                    // A null body has no faultCode and so passes this check; storeConfiguration
                    // and setConfiguration then both do nothing with the null.
                    if(!hasError(response.body())) {
                        // Written before it is made current, so a later loadConfigurationFromDisk
                        // finds this same configuration.
                        storeConfiguration(response.body())
                        setConfiguration(response.body())
                    }
                }else{
                    Timber.e("Error while retrieving configuration %s",response.toString())
                }
            }
        })
    }

    private fun hasError(conf:YaPSNappConfiguration?) :Boolean{
        return (conf?.faultCode != null)
    }

    val configuration: YaPSNappConfiguration
        get() {
            if (storedConfiguration == null) {
                setConfiguration(loadConfigurationFromDisk())
            }
            // Reached when no file exists or it cannot be used; the default is kept in memory only
            // and is never written to the file.
            if (storedConfiguration == null) {
                setConfiguration(getDefaultConfiguration())
            }
            return storedConfiguration!!
        }

    private fun setConfiguration(conf:YaPSNappConfiguration?) {
        if(conf != null) {
            storedConfiguration = conf
            YaPSNappApplication.instance.updateApi()
        }
    }

    private fun storeConfiguration(conf: YaPSNappConfiguration?):Boolean {
        if (conf != null) {
            val gson = GsonBuilder().create()
            val confJson = gson.toJson(conf)
            try {
                val outputStream = YaPSNappApplication.instance.openFileOutput(CONFIGURATION_FILE_NAME, Context.MODE_PRIVATE)
                outputStream.use { it.write(confJson.toByteArray()) }
                return true
            }catch(e : IOException){
                Log.e(javaClass.simpleName,"Error while storing YaPSNapp configuration file [" +e.localizedMessage +"]")
            }
        }
        return false
    }

    private fun loadConfigurationFromDisk() : YaPSNappConfiguration? {
        val gson = GsonBuilder().create()
        try {
            val inputStream = YaPSNappApplication.instance.openFileInput(CONFIGURATION_FILE_NAME)
            val conf = gson.fromJson(inputStream.bufferedReader().use { it.readText() },YaPSNappConfiguration::class.java)
            // A parsed object without a version is treated as unusable, and null is returned so
            // the getter moves on to the default.
            if(conf.version != null) {
                return conf
            }
        }catch( e: FileNotFoundException){
            Timber.e("Error while loading YaPSNapp configuration file [" +e.localizedMessage +"]")
        }catch(e: IOException){
            Timber.e("Error while loading YaPSNapp configuration file [" +e.localizedMessage +"]")
        }catch(e: RuntimeException){
            //Just ignore
        }
        return null
    }

    private fun getDefaultConfiguration(): YaPSNappConfiguration  {
        // Fills services and oauthConfig so they are not null, while their own fields keep
        // whatever those classes default to.
        val conf = YaPSNappConfiguration().apply {
            services = YaPSNappServices()
            oauthConfig = YaPSNappOAuthConfig()
        }
        return conf
    }

    companion object {
        const val CONFIGURATION_FILE_NAME = "configuration.data"
    }
}
