/*
 * Pulls two settings, an XSL transformer class name and a stylesheet, out of the property list of
 * a producer or consumer handler and hands them back through getters. Both constructors scan the
 * list the same way; with a null handler both settings stay null.
 */
package com.quaretec.shr.eai.xslt;

import com.quaretec.shr.metadata.objects.generated.np.EaiConsumerHandler;
import com.quaretec.shr.metadata.objects.generated.np.EaiProducerHandler;
import com.quaretec.shr.metadata.objects.generated.np.PropertyValue;

public class XSLTransformer
{
    private String _XSLTransformationClassName;
    private String _XSLStylesheet;
    private static final String XSL_TRANSFORMER_CLASS_PROP = "xsl_transformer_class";
    private static final String XSL_STYLESHEET_PROP = "xsl_stylesheet";
	
    public XSLTransformer(EaiProducerHandler target)
    {
        if (target != null) {
            PropertyValue[] _propList = target.getPropertyValueByObjectId();
            for(int i=0; i<_propList.length; i++ ){
                // Parameter names are compared exactly and other names are skipped; if a name
                // repeats, the string value of the last matching entry is kept.
                if (_propList[i].getParameter().getParameterName().equals(XSL_TRANSFORMER_CLASS_PROP))
                    _XSLTransformationClassName = _propList[i].getStringValue();
                else if (_propList[i].getParameter().getParameterName().equals(XSL_STYLESHEET_PROP))
                    _XSLStylesheet = _propList[i].getStringValue();
            }
        }
    }

    public XSLTransformer(EaiConsumerHandler target)
    {
        if (target != null) {
            PropertyValue[] _propList = target.getPropertyValueByObjectId();
            for(int i=0; i<_propList.length; i++ ){
                if (_propList[i].getParameter().getParameterName().equals(XSL_TRANSFORMER_CLASS_PROP))
                    _XSLTransformationClassName = _propList[i].getStringValue();
                else if (_propList[i].getParameter().getParameterName().equals(XSL_STYLESHEET_PROP))
                    _XSLStylesheet = _propList[i].getStringValue();
            }
        }
    }

    /**
     * Null when the handler was null or had no xsl_transformer_class property; the stylesheet
     * getter behaves the same way.
     */
    public String getXSLTransformerClassName()
    {
        return _XSLTransformationClassName;
    }

    public String getXSLStyleSheet()
    {
        return _XSLStylesheet;
    }
}
