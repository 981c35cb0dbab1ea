/*
 * Checks TopicRecommendViewModel's suggestions for the text being typed, against the stub server.
 * Plain text brings the hot topic first, while text that already holds that topic between # marks
 * leaves the list empty.
 */
package com.braritro.market.view.feedv8;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.feedv8.component.TopicInfo;
import com.braritro.market.view.feedv8.component.TopicRecommendType;
import com.braritro.market.view.feedv8.component.TopicRecommendViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicRecommendTest {

    @Test
    public void hotTopicsAreRecommendedUnlessTheTextHasThem() throws Exception {
        ApiServer.start();
        TopicRecommendViewModel model = new TopicRecommendViewModel();
        // The number passed equals the text's length in both calls: 5 for "hello" and 9 for
        // "#market# ".
        model.onRecentText("hello", 5);
        waitFor(() -> !model.getTopics().getValue().isEmpty());
        assertEquals(new TopicInfo("market", TopicRecommendType.Hot), model.getTopics().getValue().get(0));

        model.onRecentText("#market# ", 9);
        // The earlier hot result stays the value until the new lookup finishes, so the test waits
        // for the list to empty.
        waitFor(() -> model.getTopics().getValue().isEmpty());
        List<TopicInfo> topics = model.getTopics().getValue();
        assertFalse(topics.contains(new TopicInfo("market", TopicRecommendType.Hot)));
    }
}
