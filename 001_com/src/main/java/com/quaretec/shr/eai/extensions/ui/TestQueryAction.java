/*
 * Handles a UI action that serializes an object named in one form widget by a query in another and
 * shows the result as an HTML table. It reads bio_name and bio_query from the current runtime
 * form, passes both to ObjectSerializer, and turns the XML into a table through an inline XSLT.
 * The table becomes the "content" label of the bio_result widget. EpiException and
 * EpiDataException raised in the serialization block are printed and swallowed, so the action
 * still returns 0 with bio_result unchanged; any other failure is wrapped in a UserException.
 */
package com.quaretec.shr.eai.extensions.ui;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.metadata.xml.ObjectSerializer;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

import java.io.StringReader;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.jdom.transform.JDOMResult;

public class TestQueryAction extends ActionExtensionBase
{
    public static final String WIDGET_BIO_QUERY = "bio_query";
    public static final String WIDGET_BIO_NAME = "bio_name";
    public static final String WIDGET_BIO_RESULT = "bio_result";

    /**
     * Execute the action.
     *
     * @param context The action context.
     * @return 0.
     */
    protected int execute(
        ActionContext context, ActionResult result)
        throws EpiException
    {
        try
        {
            //
            // get the current runtime from state
            //
            StateInterface state = context.getState();
            RuntimeFormInterface form = state.getCurrentRuntimeForm();

            //
            // Cast to normal form
            //
            form = (RuntimeNormalFormInterface)state.getCurrentRuntimeForm();
            //
            // Get the widgets
            //
            RuntimeFormWidgetInterface widget = form.getFormWidgetByName(WIDGET_BIO_NAME);
            String bio_name = (String) widget.getValue();

            widget = form.getFormWidgetByName(WIDGET_BIO_QUERY);
            String bio_query = (String) widget.getValue();
            // The query text is written back to its own widget unchanged.
            widget.setValue(bio_query);
            //results
            try
            {
                String bioXML = "";
                // Both fields must be non-null and non-empty; otherwise nothing is serialized and
                // bio_result keeps its previous content.
                if (bio_name != null && !bio_name.equals("") && bio_query != null && !bio_query.equals(""))
                {
                    ObjectSerializer serializer = new ObjectSerializer();
                    bioXML = serializer.serializeThrowExceptions(bio_name, bio_query);
                    System.out.println("bioxml: " + bioXML);

                    // The stylesheet wraps epny-xml-object in a table and emits one row per leaf
                    // element. The first cell lists element names from the ancestors down to the
                    // leaf, skipping epny-xml-object and any Root, with " - " before each name
                    // after the second position. The second cell holds the leaf's text. Example:
                    // leaf x inside attr inside epny-xml-object gives "attr - x".
                    String htmlStyle = "<?xml version = \"1.0\" encoding = \"UTF-8\"?><xsl:transform xmlns:xsl = \"http://www.w3.org/1999/XSL/Transform\" version = \"1.0\"><xsl:template match=\"epny-xml-object\"> <table> <tbody> <xsl:apply-templates select=\"*\" /> </tbody>  </table> </xsl:template>  <xsl:template match=\"*[not(*)]\"> <tr> <td>  <xsl:for-each select=\"ancestor::*[not(self::Root)] | .\"> <xsl:if test=\"not(position() = 1) and not(position() = 2)\"> - </xsl:if> <xsl:if test=\"not(name() = 'epny-xml-object')\"><xsl:value-of select=\"name()\" /> </xsl:if></xsl:for-each> </td><td><xsl:value-of select=\".\" /> </td></tr></xsl:template></xsl:transform>";
                    Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(htmlStyle)));
                    JDOMResult out = new JDOMResult();
                    // Transformation errors are not EpiException types, so they skip the inner
                    // catches and are wrapped by the outer one.
                    transformer.transform(new StreamSource(new StringReader(bioXML)), out);
                    String transBIOXML = JDOMUtils.createStringForm(out.getDocument());
                    System.out.println("transBIOXML: " + transBIOXML);
                    widget = form.getFormWidgetByName(WIDGET_BIO_RESULT);
                    widget.setLabel("content",transBIOXML);



                }
            }
            catch (EpiDataException e)
            {
                e.printStackTrace();
            }
            catch (EpiException e)
            {
                e.printStackTrace();
            }
            return 0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new UserException("EXP_JOBSCHEDULER_CANNOT_SAVE_JOB","Unable to perform query.", e);
        }
    }
}
