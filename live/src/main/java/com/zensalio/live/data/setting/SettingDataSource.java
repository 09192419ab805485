/*
 * Marker interface with no methods, implemented by SettingRepository.
 */
package com.zensalio.live.data.setting;

public interface SettingDataSource {
}
