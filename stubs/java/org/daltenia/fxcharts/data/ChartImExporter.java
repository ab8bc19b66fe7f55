// Stands in for the maker's separate chart library (org.daltenia.fxcharts): writes a chart's data as XML.
package org.daltenia.fxcharts.data;

public class ChartImExporter
{
    /**
     * Form: &lt;coordinatechart type title xaxislabel yaxislabel&gt;&lt;series name&gt;&lt;value x y text id/&gt;...;
     * null attributes are left out.
     */
    public static String exportXML(FXCoordinateChartInfo info)
    {
        StringBuilder sb = new StringBuilder("<coordinatechart");
        attribute(sb, "type", String.valueOf(info.getChartType()));
        attribute(sb, "title", info.getTitle());
        attribute(sb, "xaxislabel", info.getXAxisLabel());
        attribute(sb, "yaxislabel", info.getYAxisLabel());
        sb.append(">\n");
        for (FXCoordinateChartSeries series : info.getSeries())
        {
            sb.append("  <series");
            attribute(sb, "name", series.getName());
            sb.append(">\n");
            for (FXDataCoordinateValue value : series.getData())
            {
                sb.append("    <value");
                attribute(sb, "x", String.valueOf(value.getX()));
                attribute(sb, "y", String.valueOf(value.getY()));
                attribute(sb, "text", value.getText());
                attribute(sb, "id", value.getId());
                sb.append("/>\n");
            }
            sb.append("  </series>\n");
        }
        return sb.append("</coordinatechart>").toString();
    }

    private static void attribute(StringBuilder sb, String name, String value)
    {
        if (value == null)
            return;
        sb.append(' ').append(name).append("=\"");
        for (char c : value.toCharArray())
        {
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        sb.append('"');
    }
}
