package com.braritro.market.util.photoexif

import u1c3.u793_2
import u1c3.u799_2
import u1c3.u79b_2
import u623.u528_2
import u675.u52c
import u675.u782
import u675.u785_2
import u675.u789_2

/**
 * Each call builds a new directory of the type that belongs to the constant.
 */
enum class DirType {
  EXIF_IFD0 {
    override fun createDirectory(): u52c {
      return u52c()
    }
  },
  EXIF_THUMBNAIL {
    override fun createDirectory(): u782 {
      return u782(0)
    }
  },
  GPS {
    override fun createDirectory(): u785_2 {
      return u785_2()
    }
  },
  OIPM {
    override fun createDirectory(): u799_2 {
      return u799_2()
    }
  },
  OCSM {
    override fun createDirectory(): u793_2 {
      return u793_2()
    }
  },
  OM {
    override fun createDirectory(): u79b_2 {
      return u79b_2()
    }
  },
  PRIFD0 {
    override fun createDirectory(): u789_2 {
      return u789_2()
    }
  };

  /**
   * Every constant overrides this with its own u528_2 subtype.
   */
  abstract fun createDirectory(): u528_2
}
