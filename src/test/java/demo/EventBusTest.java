/*
 * Checks the pause and resume events sent to the game, the EventCtrl bus, the EventBridge that
 * relays bus events to the game, and GameDataManager's new-player test.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvatix.EventBridge.EventBridge;
import com.cyvatix.ctrl.EventCtrl;
import com.cyvatix.ctrl.EventHandler;
import com.cyvatix.ctrl.EventHandler1;
import com.cyvatix.ctrl.EventHandler2;
import com.cyvatix.ctrl.EventHandler4;
import com.cyvatix.gamedata.GameDataManager;
import com.cyvatix.gamedata.GamePlayerData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Jobs 19, 20 and 21: app shown and hidden, the event bus, player data. */
public class EventBusTest extends AppTest {
    @Test
    public void appHiddenAndShownReachTheGame() {
        clearLog();
        controller.pause();
        controller.resume();
        assertEquals(List.of("g18 []", "g17 []"), game());
    }

    @Test
    public void handlersRunByArityInOrderOnceAndCanBeRemoved() {
        EventCtrl bus = EventCtrl.getInstance();
        List<String> calls = new ArrayList<>();
        EventHandler none = () -> calls.add("none");
        EventHandler1<String> first = p -> calls.add("first " + p);
        EventHandler1<String> second = p -> calls.add("second " + p);
        EventHandler2<String, Integer> two = (a, b) -> calls.add("two " + a + b);
        EventHandler4<Integer, Integer, Integer, Integer> four = (a, b, c, d) -> calls.add("four " + (a + b + c + d));
        bus.AddEventListener("k", none);
        bus.AddEventListener("k", first);
        bus.AddEventListener("k", second);
        bus.AddEventListener("k", first);
        bus.AddEventListener("k", two);
        bus.AddEventListener("k", four);
        // Each trigger runs only the handlers whose arity matches its argument count. Three
        // arguments find no handler, "other" has none, and first, though added twice, runs once.
        bus.TriggerEvent("k");
        bus.TriggerEvent("k", "x");
        bus.TriggerEvent("k", "y", 2);
        bus.TriggerEvent("k", "a", "b", "c");
        bus.TriggerEvent("k", 1, 2, 3, 4);
        bus.TriggerEvent("other", "x");
        assertEquals(List.of("none", "first x", "second x", "two y2", "four 10"), calls);

        // Removal returns true only when the handler was registered; removing it again, or
        // removing from a key it was never on, returns false.
        assertTrue(bus.RemoveEventListener("k", first));
        assertFalse(bus.RemoveEventListener("k", first));
        assertFalse(bus.RemoveEventListener("other", none));
        calls.clear();
        bus.TriggerEvent("k", "z");
        assertEquals(List.of("second z"), calls);
    }

    @Test
    public void handlerRemovingItselfWhileDispatchingSkipsNoOther() {
        EventCtrl bus = EventCtrl.getInstance();
        List<String> calls = new ArrayList<>();
        EventHandler1<String> once = new EventHandler1<String>() {
            @Override
            public void handler(String p) {
                calls.add("once " + p);
                bus.RemoveEventListener("k", this);
            }
        };
        bus.AddEventListener("k", once);
        // The cast picks the one-argument listener type for the lambda.
        bus.AddEventListener("k", (EventHandler1<String>) p -> calls.add("always " + p));
        bus.TriggerEvent("k", "x");
        bus.TriggerEvent("k", "y");
        // Removing the running handler does not cause the next handler to be skipped, so "always"
        // still sees x.
        assertEquals(List.of("once x", "always x", "always y"), calls);
    }

    @Test
    public void clearedBridgeSendsNothingUntilInitAgain() {
        EventBridge.getInstance().clear();
        clearLog();
        EventCtrl.getInstance().TriggerEvent("g6");
        EventCtrl.getInstance().TriggerEvent("g1", "{}", "", "");
        EventCtrl.getInstance().TriggerEvent("g24", "0");
        // After clear, the bridge relays nothing, including g1 and g24.
        assertTrue(game().isEmpty());
        EventBridge.getInstance().init();
        EventBridge.getInstance().init();
        EventCtrl.getInstance().TriggerEvent("g1", "{}", "a", "b");
        // The second init does not register twice: the g1 is relayed once, and a g16 follows it.
        assertEquals(List.of("g1 [\"{}\",\"a\",\"b\"]", "g16 []"), game());
    }

    @Test
    public void playerIsNewWhenLoginTimeIsRegistrationTime() {
        GameDataManager data = GameDataManager.getInstance();
        // With no player data set, isRegist is false.
        assertFalse(data.isRegist());
        data.playerData = new GamePlayerData();
        data.playerData.regTime = "2026-12-17 10:00:00";
        data.playerData.loginTime = "2026-12-17 10:00:00";
        // A player counts as new only while the login time string equals the registration time.
        assertTrue(data.isRegist());
        data.playerData.loginTime = "2026-12-18 09:00:00";
        assertFalse(data.isRegist());
    }
}
