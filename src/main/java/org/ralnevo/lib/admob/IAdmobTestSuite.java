package org.ralnevo.lib.admob;

/**
 * The ad test suite, handed in by the library's caller through ralnevo_Admob.testSuite.
 */
public interface IAdmobTestSuite {
    /**
     * Receives the appid from the admob init config.
     */
    void show(String appId);
}
