/*
 * Walks Kenny to several places in the hub. At each one, the hint box over him must be as wide as
 * that place's label. FIRE must open what the place leads to, and the soft keys must move between
 * hub states. Some places change the state as soon as Kenny reaches them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class HubTest {
    /**
     * Phone.widest compares this against the low 24 bits of each pixel, so alpha plays no part.
     */
    private static final int LABEL = 14609337;

    // The hint box over Kenny is as wide as the label of the place he stands on.
    private static void assertLabel(final int place) throws Exception {
        Phone.frames(1);
        Render.selectFont(0);
        // The expected width is the label's packed-string width in font 0 plus 2. Only as many top
        // rows as image 2 is high are searched, so boxes lower on the screen are not counted.
        assertEquals(Render.packedStringWidth(Phone.hub("sideIcons")[place]) + 2, Phone.widest(LABEL, Render.getImage(2).getHeight()));
    }

    @Test
    public void placesShowTheirLabelsAndOpen() throws Exception {
        Phone.toFirstRoom(0);
        // Standing on no place, no pixel of the label colour shows, so the widest run is 0.
        assertEquals(0, Phone.widest(LABEL, Render.getImage(2).getHeight()));

        // The place at (33, 165) has label 0 and opens a GameScreen2. The right soft key comes
        // straight back to the hub instance.
        Phone.walkTo(33, 165);
        assertLabel(0);
        Phone.press(Phone.FIRE);
        assertTrue(GameCore.currentScreen instanceof GameScreen2);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(GameScreen5.getInstance(), GameCore.currentScreen);

        // Two legs are walked, so the path goes out to x 60 first before turning back to x 32.
        Phone.walkTo(60, 45);
        Phone.walkTo(32, 45);
        assertLabel(9);
        Phone.press(Phone.FIRE);
        assertEquals(18, Phone.state());
        Phone.press(Phone.SOFT_RIGHT);
        Phone.walkTo(54, 41);
        assertLabel(11);
        Phone.press(Phone.FIRE);
        assertEquals(15, Phone.state());
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(10, Phone.state());

        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(11, Phone.state());
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(10, Phone.state());

        // Reaching (166, 84) turns the hub to state 20 with no key pressed. Reaching y 14 later
        // gives state 14 in the same way.
        Phone.walkTo(60, 90);
        Phone.walkTo(166, 84);
        assertEquals(20, Phone.state());
        Phone.walkTo(50, 80);
        Phone.walkTo(50, 55);
        assertLabel(5);
        Phone.walkTo(50, 14);
        assertEquals(14, Phone.state());
    }
}
