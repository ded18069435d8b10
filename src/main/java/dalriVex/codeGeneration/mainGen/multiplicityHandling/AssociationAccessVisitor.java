/*
 * Base for visitors that emit accessor code for one association, chosen by the multiplicity of the
 * association's target: total map, partial map, list or set. The handle methods route to abstract
 * hooks that each association kind implements, and lists and sets share handleCollection. A total
 * map first goes through the constructor manager and only then reaches the subclass hook. Shared
 * helpers build the supervisor expression and the throws clauses, and write each import into the
 * class, proxy and interface sections together.
 */
package dalriVex.codeGeneration.mainGen.multiplicityHandling;

import dalriVex.codeGeneration.WorkerCohort;
import dalriVex.codeGeneration.auxiliary.CodeFragmentProvider;
import dalriVex.codeGeneration.mainGen.CodeGenerationVisitorProxyGenerator;
import dalriVex.codeGeneration.mainGen.ConstructorManager;

import metaModel.JAssociation;
import metaModel.enumerations.JCollection;
import metaModel.enumerations.JList;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JSet;
import metaModel.enumerations.JTotalMap;
import metaModel.enumerations.MultiplicityVisitor;

import utilities.StringManipulation;
import utilities.ThrowsStatementManager;

/**
 * All such specific methods require distinctions between
 *  - connection file
 *  - container types
 *  - derivation
 *  - class material
 */
public abstract class AssociationAccessVisitor implements MultiplicityVisitor {

    protected final WorkerCohort workers;
    protected final JAssociation ja;
    protected final CodeFragmentProvider cfp;
    protected final String targetTypeName;
    protected final String targetRole;

    protected final ConstructorManager constructorManager;

    protected final CodeGenerationVisitorProxyGenerator proxyGenerator;



    public AssociationAccessVisitor(JAssociation ja, WorkerCohort workers, ConstructorManager jca, CodeGenerationVisitorProxyGenerator proxyGen){
        this.ja = ja;
        this.workers = workers;
        cfp = new CodeFragmentProvider();
        // Target type name and role are read once here and used by every generated line.
        targetTypeName=this.ja.getTarget().getTargetType().getName();
        targetRole = this.ja.getTarget().getRole();
        constructorManager = jca;
        proxyGenerator = proxyGen;
        // Every association's accessors can throw PersistenceException, so the import is written
        // to all three sections.
        simultaneousImport("import db.executer.PersistenceException;");
    }

    @Override
    public void handle(JTotalMap jt) {
        // Runs for every subclass, before its own total-map handling.
        constructorManager.generalTotalMapHandling(ja, jt, targetTypeName, targetRole);
        doHandle(jt);
    }

    protected abstract void doHandle(JTotalMap jt);

    @Override
    public void handle(JPartialMap jp) {
        doHandle(jp);
    }

    protected abstract void doHandle(JPartialMap jp);

    @Override
    public void handle(JList jl) {
        handleCollection(jl);
    }

    @Override
    public void handle(JSet js) {
        handleCollection(js);
    }

    protected abstract void handleCollection(JCollection jc);

    /**
     * For an association named A this yields "ASupervisor.getInstance()", the expression through
     * which generated code reaches the association's stored links.
     */
    protected String supervisor(){
        return new StringBuilder(ja.getName()).append("Supervisor").append(".").append("getInstance").append("()").toString();
    }

    protected String getThrowsDeclaration(boolean constraintViolationNeeded, boolean persistenceExcNeeded){
        return ThrowsStatementManager.addThrowsPostfixConstraints_Persistence(constraintViolationNeeded, persistenceExcNeeded);
    }

    protected void addImportForConstraintViolationException(){
        // Only needed when the association's owner may violate a constraint.
        if(constraintViolationExceptionNeeded()){
            simultaneousImport("import exceptions.ConstraintViolation;");
        }
    }

    public boolean constraintViolationExceptionNeeded(){
        return ja.getOwner().mayViolateConstraint();
    }

    /**
     * Generated accessors appear in the class, its proxy and its interface, so each import goes to
     * all three.
     */
    protected void simultaneousImport(String importStatement){
        StringManipulation.addImportStatement(importStatement, workers.importSection);
        StringManipulation.addImportStatement(importStatement, proxyGenerator.importSectionProxy);
        StringManipulation.addImportStatement(importStatement, proxyGenerator.importSectionInterface);
    }
}
