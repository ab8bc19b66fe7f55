/*
 * Builds a JavaFX window that stacks six charts in one column. The first three come from the same
 * x/y data built with chart types 4, 5 and 2, and the last three from the same region data built
 * with types 0, 1 and 2. Each static factory creates a description object, sets its title and axis
 * labels, and fills three named series. ChartCreator then turns each description into a node that
 * is appended to the VBox root. The coordinate factory also exports its description to XML and
 * prints it, so three XML dumps appear on standard output during start.
 */
package ztest;

import java.math.BigDecimal;
import java.util.Arrays;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.daltenia.fxcharts.data.ChartImExporter;
import org.daltenia.fxcharts.data.FXCategoryChartInfo;
import org.daltenia.fxcharts.data.FXCategoryChartSeries;
import org.daltenia.fxcharts.data.FXCoordinateChartInfo;
import org.daltenia.fxcharts.data.FXCoordinateChartSeries;
import org.daltenia.fxcharts.data.FXDataCategoryValue;
import org.daltenia.fxcharts.data.FXDataCoordinateValue;
import org.daltenia.fxcharts.ui.ChartCreator;

public class Test_90_BarChart extends Application {
    
    Label m_label;
    TextField m_field;
    Button m_button;
    Label m_result;
    
    @Override
    public void start(Stage stage) {
        // The root is a VBox, so each chart added below sits under the previous one; the casts on
        // the following lines depend on this root type.
        Scene scene = new Scene(new VBox());
        stage.setTitle("Imported Fruits");
        stage.setWidth(800);
        stage.setHeight(600);
        ((VBox) scene.getRoot()).getChildren().add(ChartCreator.createChart(createCoordinateChartInfo(4)));
        ((VBox) scene.getRoot()).getChildren().add(ChartCreator.createChart(createCoordinateChartInfo(5)));
        ((VBox) scene.getRoot()).getChildren().add(ChartCreator.createChart(createCoordinateChartInfo(2)));
        
        
        ((VBox) scene.getRoot()).getChildren().add(ChartCreator.createChart(createCategoryChartInfo(0)));
        ((VBox) scene.getRoot()).getChildren().add(ChartCreator.createChart(createCategoryChartInfo(1)));
        ((VBox) scene.getRoot()).getChildren().add(ChartCreator.createChart(createCategoryChartInfo(2)));
        
         
        stage.setScene(scene);
        stage.show();
    }

    public static void main(String[] args) {
        launch(args);
    }

    /**
     * The chart type is passed through unchanged, and the data are the same on every call, so the
     * three coordinate charts differ only in chartType. The series trace a rising line (1,1) to
     * (3,3), a falling line (1,3) to (3,1), and a small peak (1,0), (2,1), (3,0).
     */
    private static FXCoordinateChartInfo createCoordinateChartInfo(int chartType)
    {
        FXCoordinateChartInfo result = new FXCoordinateChartInfo(chartType);
        
        // Global label for the chart
        result.setTitle("XY Curve");
        
        // What is the x-axis
        result.setXAxisLabel("x-axis");
        
        // What is the y-axis
        result.setYAxisLabel("y-axis");
        
        // What are the information that are charted?
        // chart 1
        FXCoordinateChartSeries series1 = new FXCoordinateChartSeries();
        result.getSeries().add(series1);
        series1.setName("Curve 1");
        // Points in the first series carry two extra strings each; the points in the other two
        // series use the two-argument constructor.
        series1.getData().add( new FXDataCoordinateValue(1D, 1D, "Hello", "HELLO"));
        series1.getData().add( new FXDataCoordinateValue(2D, 2D, "Hello", "HELLO"));
        series1.getData().add( new FXDataCoordinateValue(3D, 3D, "Hello", "HELLO"));
        // chart 2
        FXCoordinateChartSeries series2 = new FXCoordinateChartSeries();
        result.getSeries().add(series2);
        series2.setName("Curve 2");
        series2.getData().add( new FXDataCoordinateValue(1D, 3D));
        series2.getData().add( new FXDataCoordinateValue(2D, 2D));
        series2.getData().add( new FXDataCoordinateValue(3D, 1D));
        // chart 3
        FXCoordinateChartSeries series3 = new FXCoordinateChartSeries();
        result.getSeries().add(series3);
        series3.setName("Curve 2");
        series3.getData().add( new FXDataCoordinateValue(1D, 0D));
        series3.getData().add( new FXDataCoordinateValue(2D, 1D));
        series3.getData().add( new FXDataCoordinateValue(3D, 0D));
        
        // Export runs after all three series are filled, so the printed XML holds every point; it
        // is printed once for each of the three calls in start.
        String xml = ChartImExporter.exportXML(result);
        System.out.println(xml);
        
        return result;
    }

    /**
     * Builds the category counterpart: two regions, with three product series giving one value per
     * region, for example North: Desktops 1000, Laptops 1200, Tablets 2000.
     */
    private static FXCategoryChartInfo createCategoryChartInfo(int chartType)
    {
        String[] regions = new String[] { "North", "South" };
            
        FXCategoryChartInfo result = new FXCategoryChartInfo(chartType);
        
        // Global label for the chart
        result.setTitle("Revenue by region");
        
        // What is on the value axis
        result.setValueAxisLabel("Revenue (\u20ac)");
        
        // What is on the category axis
        result.setCategoryAxisLabel("Region");
        
        // What are the bar categories on the category axis
        result.setCategories(Arrays.asList(regions));
        
        // What are the information that are charted?
        // chart 1
        FXCategoryChartSeries series1 = new FXCategoryChartSeries();
        result.getSeries().add(series1);
        series1.setName("Desktops");
        series1.getData().add( new FXDataCategoryValue("North", 1000D, "Hello", "HELLO"));
        series1.getData().add( new FXDataCategoryValue("South", 800D, "South Desktops", "SOUTHDESKTOP"));
        // chart 2
        FXCategoryChartSeries series2 = new FXCategoryChartSeries();
        result.getSeries().add(series2);
        series2.setName("Laptops");
        // Values are given as Double for Desktops and as BigDecimal here, so FXDataCategoryValue
        // takes both numeric forms.
        series2.getData().add( new FXDataCategoryValue("North", new BigDecimal(1200), "Hello", "HELLO"));
        series2.getData().add( new FXDataCategoryValue("South", new BigDecimal(500), "Hello", "HELLO"));
        // chart 3
        FXCategoryChartSeries series3 = new FXCategoryChartSeries();
        result.getSeries().add(series3);
        series3.setName("Tablets");
        series3.getData().add( new FXDataCategoryValue("North", new BigDecimal(2000), "Hello", "HELLO"));
        series3.getData().add( new FXDataCategoryValue("South", new BigDecimal(2500), "Hello", "HELLO"));
        
        return result;
    }
    
}
