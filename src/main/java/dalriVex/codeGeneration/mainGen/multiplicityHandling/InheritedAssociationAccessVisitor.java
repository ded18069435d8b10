/*
 * Handles associations inherited from a superclass, whose accessors come from that superclass.
 * Only total maps need work here: the constructor must pass their value on to the superclass
 * constructor. Partial maps and collections emit nothing.
 */
package dalriVex.codeGeneration.mainGen.multiplicityHandling;

import dalriVex.codeGeneration.WorkerCohort;
import dalriVex.codeGeneration.mainGen.CodeGenerationVisitorProxyGenerator;
import dalriVex.codeGeneration.mainGen.ConstructorManager;

import metaModel.JAssociation;
import metaModel.enumerations.JCollection;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JTotalMap;

public class InheritedAssociationAccessVisitor extends AssociationAccessVisitor {

    public InheritedAssociationAccessVisitor(JAssociation ja, WorkerCohort workers, ConstructorManager jca, CodeGenerationVisitorProxyGenerator proxyGen) {
        super(ja, workers, jca, proxyGen);
    }

    @Override
    protected void doHandle(JTotalMap jt) {
        constructorManager.handleTotalMapAssociationSuperCall(ja);
        // see super-class
    }

    @Override
    protected void doHandle(JPartialMap jp) {

    }

    @Override
    protected void handleCollection(JCollection jc) {
    }
}
