package com.quaretec.shr.kms.classification.testing.simulator;

import com.quaretec.shr.util.logging.ILoggerCategory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the categories of a classifier directory, keyed by category name,
 * and saves and loads them.
 */
public class CategoryManager
{
    protected HashMap _categories = new HashMap();
    protected ILoggerCategory _logger;
    protected String _classifierDirectory;
    protected boolean _performFeatureSelection;
    
    public CategoryManager( String classifierDirectory, boolean performFeatureSelection, ILoggerCategory logger )
    {
        _classifierDirectory = classifierDirectory;
        _performFeatureSelection = performFeatureSelection;
        _logger = logger;
    }
    
    /**
     * A category is created when the first document with that name arrives. All categories share
     * the manager's feature-selection flag.
     */
    protected void addToCategory( String catName, Document doc )
    {
        Category category =  (Category) _categories.get( catName );
        if ( category == null )
        {
            category = new Category( catName, _performFeatureSelection, _logger );
            _categories.put( catName, category );
        }
        
        category.addDocument( doc );
    }
    
    protected void computeAllTermVectors( Corpus corpus )
    {
        // Categories are visited in HashMap order, which is unspecified.
        Iterator iCatNames = _categories.keySet().iterator();
        
        int counter = 1;
        while ( iCatNames.hasNext() )
        {
            //
            // for each category create a vector of x terms and the 
            // actual number of files containing the term. This list of
            // terms will be a "super set" of the terms in any list
            // for a doc.
            String catName = (String) iCatNames.next();
            Category cat = getCategory( catName );
            
            cat.computeTermVector( corpus );
        }
    }
    
    public int getNumCategories()
    {
        return _categories.size();
    }
    
    public Iterator getCategoriesIterator()
    {
        return _categories.keySet().iterator();
    }
    
    public Category[] getCategories()
    {
         // Array order follows the map's key iteration order.
         Category [] categories = new Category[getNumCategories()];
         Iterator iCatNames = getCategoriesIterator();
         int counter = 0;
         while ( iCatNames.hasNext() )
         {
            categories[counter++] = getCategory( (String) iCatNames.next() );
         }
         
         return categories;
    }
    
    public Category getCategory( String catName )
    {
        return (Category) _categories.get( catName );
    }
    
    public void saveCategories()
        throws IOException
    {
        // The catalog lists the category names, one per line,
        // in the same order as the cat_N.cat files.
        String catalogFileName = new StringBuffer().append( _classifierDirectory ).append( File.separator ).append( "catalog.cls" ).toString();
        FileWriter fileWriter = new FileWriter( catalogFileName );
        BufferedWriter writer = new BufferedWriter( fileWriter );
        
        Iterator iCatNames = _categories.keySet().iterator();        
        int counter = 1;
        while ( iCatNames.hasNext() )
        {
            // list the category name in the catalog
            String catName = (String) iCatNames.next();
            writer.write( catName );
            writer.write( "\r\n" );
            
            // write the category
            Category cat = getCategory( catName );
            // Numbering restarts at 1 on every save. For example, the second category goes to
            // <dir>/cat_2.cat. Older cat_N.cat files with higher numbers are removed after the loop,
            // since loadCategories reads every matching file.
            cat.save( new StringBuffer().append( _classifierDirectory ).append( File.separator ).append( "cat_" ).append( counter++ ).append( ".cat" ).toString() );
        } 
        
        // remove category files left over from an earlier save with more categories
        File staleFile;
        while ( ( staleFile = new File( new StringBuffer().append( _classifierDirectory ).append( File.separator ).append( "cat_" ).append( counter++ ).append( ".cat" ).toString() ) ).isFile() )
        {
            if ( !staleFile.delete() )
                throw new IOException( new StringBuffer().append( "Could not delete " ).append( staleFile.getAbsolutePath() ).toString() );
        }
        
        writer.close();
        fileWriter.close();
    }
    
    /**
     * catalog.cls is not read here. Categories come from every .CAT file in the directory and are
     * keyed by the name stored inside each file, so a later file with the same name replaces an
     * earlier one.
     */
    public void loadCategories()
        throws IOException
    {
        // read the FILES in the directory
        File directory = new File( _classifierDirectory );
        if ( !directory.isDirectory() )
            throw new IOException( "Argument -d was not a valid directory" );
    
        // create category objects for all the files in the specified directory
        File [] files = directory.listFiles( new ExtensionFileNameFilter( ".CAT" ) );
        // The directory was checked above, so null here means an I/O error. An existing empty
        // directory yields an empty array and loads nothing.
        if ( files == null )
          throw new IOException( new StringBuffer().append( "Argument " ).append( _classifierDirectory ).append( " is an empty directory" ).toString() );
       
        int counter = 0;
        for ( int i = 0; i < files.length; i++ )
        {
            File file = files[i];

            // Subdirectories whose names match the extension are skipped.
            if ( file.isFile() )
            {
                // create a category with the filename
                String fileName = file.getAbsolutePath();
                Category category = Category.createCategoryFromFile( fileName, _logger );
                _categories.put( category.getCategoryName(), category );
            }
        }
    }
    
    public void log( String s )
    {
        System.out.println( s );
    }
    
    public void logCategories()
    {
        Iterator iCatNames = _categories.keySet().iterator();         
        int counter = 1;
        while ( iCatNames.hasNext() )
        {
            String catName = (String) iCatNames.next();
            Category category = getCategory( catName );
            
            log( new StringBuffer().append( "Category " ).append( counter++ ).append( ": " ).append( catName ).append( " has " ).append( category.getNumDocs() ).append( " documents." ).toString() );
        }
    }
}
