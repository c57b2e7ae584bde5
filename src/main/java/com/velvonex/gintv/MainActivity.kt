package com.velvonex.gintv

import android.app.Activity
import android.os.Bundle
import com.velvonex.gintv.databinding.ActivityMainBinding

class MainActivity : Activity() {
    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.versionText.text = getString(R.string.version_format, BuildConfig.VERSION_NAME)
    }
}
