/*
 * Generates the source text of a private static load() method that reads one row of a class's
 * storage table and rebuilds the object from it. collectCode writes the pieces in a fixed order
 * into loadWriter: the header, an outer try, a type key lookup with a try-with-resources over the
 * result set, one local variable per attribute, the createAlreadyPersistent return, a catch that
 * rethrows as PersistenceException, and the closing brace. Each step that emits a use of a library
 * type also records its import in importSection. getCompleteCode returns the text collected so
 * far.
 */
package dalriVex.codeGeneration.mainGen;

import metaModel.JAttributeConnector;
import metaModel.JClass;
import metaModel.JService;
import metaModel.primitives.JRational;

import org.ainslec.picocog.PicoWriter;

import utilities.StringManipulation;

public class SingletonLoadMethodWriter {
    /**
     * Receives the generated method text; its indentation level is shared state across all the
     * step methods.
     */
    private final PicoWriter loadWriter;
    private final PicoWriter importSection;
    private final JService jService;
    private final JClass jClass;
    /**
     * Embedded as a string literal in the generated selectEntriesOfTable call.
     */
    private final String tableNameOfStorage;

    public SingletonLoadMethodWriter(PicoWriter loadWriter, PicoWriter importSection, JService jService, JClass jClass, String tableNameOfStorage){
        this.loadWriter = loadWriter;
        this.importSection = importSection;
        this.jService=jService;
        this.jClass=jClass;
        this.tableNameOfStorage = tableNameOfStorage;
    }

    /**
     * The order matters because indentation must balance: header, tryy and resultSetPreparation
     * each open one level, creation closes two, cattch opens and closes one, and terminate closes
     * the last, ending back at the starting level.
     */
    public void collectCode(){
        header();
        tryy();
        resultSetPreparation();
        attributeValueRetrieval();
        creation();
        cattch();
        terminate();
    }

    private void addImport(String statement){
        StringManipulation.addImportStatement(statement, importSection);
    }

    private void header() {
        loadWriter.writeln_r(
                new StringBuilder("private static ").append(jClass.getName()).append(" load() throws PersistenceException {").toString()
        );
    }

    private void terminate() {
        loadWriter.writeln_l("}");
    }

    private void resultSetPreparation() {
        // The generated code looks up the type key at run time from the service and class names
        // and uses it to select this class's rows.
        loadWriter.writeln(
                 new StringBuilder(
                        "Integer typeKey = TypeKeyManager.getTheInstance().getTypeKey(\"").append(jService.getName()).append("\", \"").append(jClass.getName()).append("\");").toString()
        );
        loadWriter.writeln_r(
                new StringBuilder("try (ResultSet rs = DBExecuterFactory.getConfiguredFactory().getDBDMLExecuter().selectEntriesOfTable(\"").append(tableNameOfStorage).append("\", typeKey)) {").toString()
        );
        // Moves to the first row; every attribute value read below comes from that single row.
        loadWriter.writeln("rs.next();");
        addImport("import java.sql.ResultSet;");
        addImport("import db.connection.TypeKeyManager;");
        addImport("import db.executer.DBExecuterFactory;");
    }

    private void tryy() {
        loadWriter.writeln_r("try{");
    }

    private void attributeValueRetrieval() {
        // Each attribute becomes a local variable named after its role, so the order here need not
        // match the argument order in creation().
        for(JAttributeConnector jAttributeConnector : jClass.getDeclaredAttributes()) attributeValueRetrieval(jAttributeConnector);
        for(JAttributeConnector inherited : jService.getInheritedAttributes(jClass)) attributeValueRetrieval(inherited);
    }

    private void attributeValueRetrieval(JAttributeConnector jac) {
        String type = jac.getTargetType().getName();
        // Rational target types are referred to through the baseTypes package.
        if(jac.getTargetType() instanceof JRational) type = new StringBuilder("baseTypes.").append(type).toString();
        // A zero-to-one attribute is declared as Optional of its type; for example, role x of
        // rational type T gives "Optional<baseTypes.T> x = (", then the text from
        // getResultSetCall, then ");".
        loadWriter.write(jac.getConstraint().isZeroToOne() ? new StringBuilder("Optional<").append(type).append(">").toString() : type);
        loadWriter.write(
                new StringBuilder(" ").append(jac.getRole()).append(" = (").toString()
        );
        loadWriter.writeln(
                new StringBuilder(jac.getTargetType().getResultSetCall(jac.getRole(), jac.getConstraint().isZeroToOne())).append(");").toString()
        );
        // Added once per attribute, whatever its multiplicity.
        addImport("import java.util.Optional;");
    }

    private void creation() {
        loadWriter.write(
                new StringBuilder("return ").append(jClass.getName()).append(".createAlreadyPersistent(rs.getInt(\"id\")").toString()
        );
        // Arguments go id first, then inherited roles, then declared roles; this must match the
        // parameter order of the generated createAlreadyPersistent.
        for(JAttributeConnector jac : jService.getInheritedAttributes(jClass)){
            loadWriter.write(
                    new StringBuilder(", ").append(jac.getRole()).toString()
            );
        }
        for(JAttributeConnector jac : jClass.getDeclaredAttributes()){
            loadWriter.write(
                    new StringBuilder(", ").append(jac.getRole()).toString()
            );
        }
        loadWriter.writeln(");");
        // Closes the try that holds the result set, then the indentation opened by tryy(); cattch()
        // then writes the closing brace on the outer level.
        loadWriter.writeln_l("}");
        loadWriter.indentLeft();
    }

    private void cattch() {
        addImport("import java.sql.SQLException;");
        addImport("import db.connection.NoConnectionException;");
        addImport("import db.executer.PersistenceException;");
        // Both exception kinds are wrapped in a PersistenceException that carries only the
        // message.
        loadWriter.writeln_r("} catch (SQLException | NoConnectionException e) {");
        loadWriter.writeln("throw new PersistenceException(e.getMessage());");
        loadWriter.writeln_l("}");
    }

    /**
     * Holds the complete method only after collectCode has run.
     */
    public String getCompleteCode() {
        return loadWriter.toString();
    }
}
