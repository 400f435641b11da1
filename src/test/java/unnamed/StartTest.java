package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class StartTest {
    @Test
    public void languageListThenFirstRoom() throws Exception {
        Phone.takeOver();
        assertEquals(GameScreen5.class, GameCore.currentScreen.getClass());
    }
}
