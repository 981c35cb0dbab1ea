/*
 * Maps each listed metadata-extractor directory kind to a factory that builds a new instance of
 * its Directory subclass. Each call returns a fresh object, so callers get an independent
 * directory to fill.
 */
package com.braritro.market.util.photoexif

import com.drew.metadata.Directory
import com.drew.metadata.exif.ExifIFD0Directory
import com.drew.metadata.exif.ExifThumbnailDirectory
import com.drew.metadata.exif.GpsDirectory
import com.drew.metadata.exif.PanasonicRawIFD0Directory
import com.drew.metadata.exif.makernotes.OlympusCameraSettingsMakernoteDirectory
import com.drew.metadata.exif.makernotes.OlympusImageProcessingMakernoteDirectory
import com.drew.metadata.exif.makernotes.OlympusMakernoteDirectory

/**
 * Adding a constant fails to compile without a createDirectory body, because the method is
 * abstract.
 */
enum class DirType {
  EXIF_IFD0 {
    override fun createDirectory(): ExifIFD0Directory {
      return ExifIFD0Directory()
    }
  },
  EXIF_THUMBNAIL {
    override fun createDirectory(): ExifThumbnailDirectory {
      // This is the only constructor here that takes an argument; it receives 0.
      return ExifThumbnailDirectory(0)
    }
  },
  GPS {
    override fun createDirectory(): GpsDirectory {
      return GpsDirectory()
    }
  },
  OIPM {
    override fun createDirectory(): OlympusImageProcessingMakernoteDirectory {
      return OlympusImageProcessingMakernoteDirectory()
    }
  },
  OCSM {
    override fun createDirectory(): OlympusCameraSettingsMakernoteDirectory {
      return OlympusCameraSettingsMakernoteDirectory()
    }
  },
  OM {
    override fun createDirectory(): OlympusMakernoteDirectory {
      return OlympusMakernoteDirectory()
    }
  },
  PRIFD0 {
    override fun createDirectory(): PanasonicRawIFD0Directory {
      return PanasonicRawIFD0Directory()
    }
  };

  /**
   * Every constant overrides this with its own Directory subtype.
   */
  abstract fun createDirectory(): Directory
}
