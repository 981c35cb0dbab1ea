package com.braritro.market.view.main

import androidx.fragment.app.Fragment

// 空的占位 Fragment
class MainFakeFragment : Fragment()
