/*
 * Robolectric tests of XMLProcessor binding a datasets document into History. parse prefixes an
 * ISO-8859-1 XML declaration and decodes the stream with that charset. The tests check that child
 * elements and attributes both bind and that Latin-1 letters survive while other characters become
 * question marks. They also check that an unparsable number gives null instead of a partly bound
 * History.
 */
package de.melvafen.pollenflug.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.melvafen.pollenflug.entity.History;
import de.melvafen.pollenflug.util.StringInputStream;
import de.melvafen.pollenflug.webclient.xmlprocessor.XMLProcessor;

/** The binder's rules for the service's answer: what it binds, and what makes it give nothing. */
@RunWith(RobolectricTestRunner.class)
public class XMLProcessorTest {

    /**
     * "datasets" is the root element the processor binds into History.
     */
    private static History parse(String datasets) {
        return new XMLProcessor<>(History.class, "datasets").startProcessing(
                new StringInputStream("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + datasets), "ISO-8859-1");
    }

    @Test
    public void alertTextAndChildElementsAreBound() {
        // The first pollen carries its values as child elements, the second as attributes; both
        // forms must bind to the same getters.
        History history = parse("<datasets><alert><text>Keine Vorhersage</text></alert>"
                + "<pollenbelastungen tag=\"0\"><pollen><name>Birke</name><belastung>2</belastung></pollen>"
                + "<pollen name=\"Erle\" belastung=\"-1\"/></pollenbelastungen></datasets>");

        assertEquals("Keine Vorhersage", history.getAlert().getText());
        assertEquals("Birke", history.getPollenbelastungen().get(0).getPollen().get(0).getName());
        assertEquals(2, history.getPollenbelastungen().get(0).getPollen().get(0).getBelastung());
        // A negative load such as -1 is kept as it is.
        assertEquals(-1, history.getPollenbelastungen().get(0).getPollen().get(1).getBelastung());
    }

    @Test
    public void latin1LettersStayAndOthersBecomeQuestionMarks() {
        // ä and ß exist in ISO-8859-1 and stay; the euro sign does not and comes back as "?".
        assertEquals("Gräser, Beifuß ?", parse("<datasets><alert><text>Gräser, Beifuß €</text></alert></datasets>")
                .getAlert().getText());
    }

    @Test
    public void aBadNumberGivesNoResult() {
        // "hoch" is not a number, so the whole parse gives null rather than a History without that
        // value.
        assertNull(parse("<datasets><pollenbelastungen tag=\"0\">"
                + "<pollen name=\"Birke\" belastung=\"hoch\"/></pollenbelastungen></datasets>"));
    }
}
