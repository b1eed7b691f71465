<?xml version="1.0" encoding="UTF-8"?>
<!-- Upgrade of module files to metadata version 612 (ModuleLoad applies XSLTTransform<n>.xsl to a
     module file of a version below n): the form attribute form_title of older files is form_name. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
  <xsl:template match="object[@type='form']/attribute[@name='form_title']/@name">
    <xsl:attribute name="name">form_name</xsl:attribute>
  </xsl:template>
</xsl:stylesheet>
