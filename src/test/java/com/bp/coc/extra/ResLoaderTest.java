/*
 * Checks, under Robolectric, which commands ResLoader sends to the native engine by reading the
 * lines logged under the cocos2d-x tag. The logged lines must appear in the same order as the
 * calls.
 */
package com.bp.coc.extra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ResLoaderTest {

    @Test
    public void sendsReleaseFlagAsTextAndClearsCachedSpritesFirstWhenAsked() {
        // The native library is loaded before ResLoader is built, and the loader's calls then
        // appear as log lines that the test can read back.
        System.loadLibrary("cocos2dcpp");
        ResLoader loader = new ResLoader();

        // The flag reaches the engine as the text true or false at the end of the loadResDir line.
        loader.loadResDirAysc("/s/lwp/", true, OnReplaceSenceListener.NULL);
        loader.loadResDirAysc("/s/lwp/", false, OnReplaceSenceListener.NULL);
        // With the clear flag true, a removeSprites for the same plist comes before its
        // addSprites. The zip call with false sends addSprites alone.
        loader.addSpritesByResDir("a.plist", "/d", true);
        loader.addSpritesByResZip("b.plist", "/b.zip", false);

        // What the native engine was asked, in order.
        List<String> asked = ShadowLog.getLogsForTag("cocos2d-x").stream().map(l -> l.msg)
                .collect(Collectors.toList());
        assertEquals(List.of("loadResDir /s/lwp/ true", "loadResDir /s/lwp/ false",
                "removeSprites a.plist", "addSprites a.plist /d", "addSprites b.plist /b.zip"), asked);
    }
}
