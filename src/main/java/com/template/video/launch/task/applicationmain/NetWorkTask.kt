/*
 * Application-main launch task that sets up networking in a fixed order. It runs
 * NetworkInitializer and LaunchHelper's network config first. Then it configures three HTTP
 * clients, HttpMaster, HttpMasterV2 and HttpMasterV3. Each client gets the test flag from
 * EnvUriSetting before it gets its base addresses.
 */
package com.template.video.launch.task.applicationmain

import android.content.Context
import com.template.edit.network.http.HttpMaster
import com.template.edit.network.http.HttpMasterV2
import com.template.edit.network.http.HttpMasterV3
import com.template.util.env.EnvUriSetting
import com.template.video.launch.LaunchHelper
import com.template.video.launch.NetworkInitializer

class NetWorkTask : BaseApplicationMainTask() {
    override fun execute(context: Context) {
        init(context)
    }

    fun init(context: Context) {
        // The general network setup runs before any client below is configured.
        NetworkInitializer.init(context)
        LaunchHelper.initNetworkConfig()
        // 初始化素材服务
        HttpMaster.setTest(EnvUriSetting.isTest())
        // The client is told test or not first; init then gets a default address and a test
        // address.
        val materialSrvDefault = "http://api.example"
        val materialSrvTest = "http://test-api.example"
        HttpMaster.init(
                materialSrvDefault,
                materialSrvTest
        )

        // 初始化素材库v2接口
        HttpMasterV2.setTest(EnvUriSetting.isTest())
        val materialSrvV2Default = "http://material.example"
        val materialSrvV2Test = "http://material-test.example"
        val materialSrvV2Pre = "http://material-pre.example"
        // V2 takes a third, pre address after the default and test ones.
        HttpMasterV2.init(
                materialSrvV2Default,
                materialSrvV2Test,
                materialSrvV2Pre
        )

        // 初始化V3接口
        HttpMasterV3.setTest(EnvUriSetting.isTest())
        val httpMasterV3Default = "http://api-v3.example"
        val httpMasterV3Test = "http://api-v3-test.example"
        // V3 follows the same two-address pattern as the first client.
        HttpMasterV3.init(
                httpMasterV3Default,
                httpMasterV3Test
        )
    }
}
